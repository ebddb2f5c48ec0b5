#!/bin/bash
# Runs a command while the backend stand-in (stubs/server/LapinServer.java) answers on this machine.
# Usage: bash stubs/server/with-server.sh <command...>   (no command: serve until interrupted)
# Data file: $LAPIN_DATA (default stubs/server/sample-data.json). Makes target/server/: server.jks and
# trust.jks (keytool, SAN = the host names of the code and the data), hosts (those names -> $addr),
# server.log. The app's JVM reads them through -Djdk.net.hosts.file=target/server/hosts
# -Djavax.net.ssl.trustStore=target/server/trust.jks -Djavax.net.ssl.trustStorePassword=changeit.
# $LAPIN_ADDR (default 127.0.0.1): the loopback address it serves on, so that runs on other addresses go side by side.
# Exits with the command's code.
set -u
addr=${LAPIN_ADDR:-127.0.0.1}
# one server at a time on an address (ports 80 and 443)
exec 9>/tmp/lapin-server-$addr.lock; flock 9
root=$(cd "$(dirname "$0")/../.." && pwd)
dir=$root/target/server
data=$(realpath "${LAPIN_DATA:-$root/stubs/server/sample-data.json}")
gson=${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar}

[ -f "$gson" ] || mvn -q -B dependency:get -Dartifact=com.google.code.gson:gson:2.8.9 >/dev/null || exit 1
rm -rf "$dir" && mkdir -p "$dir" || exit 1
# every host name in the code's and the data's URL literals, less the XML namespaces
hosts=$({ grep -rhoE 'https?://[A-Za-z0-9.-]+' "$root/src/main/java" "$root/stubs/java"; grep -oE 'https?://[A-Za-z0-9.-]+' "$data"; } \
    | sed -E 's#^https?://##' | grep -vxE 'tempuri\.org|www\.w3\.org|schemas\.xmlsoap\.org' | sort -u)
hosts="localhost $(echo $hosts)"
for h in $hosts; do echo "$addr $h"; done >"$dir/hosts"
san=$(echo $hosts | sed 's/\([^ ]*\)/dns:\1/g; s/ /,/g'),ip:$addr
kt() { keytool "$@" -storepass changeit >>"$dir/keytool.log" 2>&1 || { echo "keytool failed, see $dir/keytool.log" >&2; exit 1; }; }
kt -genkeypair -keystore "$dir/server.jks" -keypass changeit -alias lapin -keyalg RSA -keysize 2048 -validity 30 \
    -dname "CN=lapin stand-in" -ext "SAN=$san"
kt -exportcert -rfc -keystore "$dir/server.jks" -alias lapin -file "$dir/server.crt"
kt -importcert -noprompt -keystore "$dir/trust.jks" -alias lapin -file "$dir/server.crt"

java -Djava.awt.headless=true -cp "$gson" "$root/stubs/server/LapinServer.java" "$data" "$dir" "$addr" >"$dir/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
for i in $(seq 0 120); do
    [ $i -lt 120 ] && kill -0 $pid 2>/dev/null || { echo "server did not start:" >&2; cat "$dir/server.log" >&2; exit 1; }
    grep -q '^LapinServer: serving' "$dir/server.log" && curl -s -o /dev/null --max-time 2 http://$addr/ && break
    sleep 0.5
done
if [ $# -eq 0 ]; then
    echo "serving (log: $dir/server.log); Ctrl-C stops"
    wait $pid
    exit $?
fi
"$@"
exit $?
