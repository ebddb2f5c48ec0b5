/*
 * Unchecked exception for a host that is null or does not implement the listener. Its message
 * names the host class.
 */
package com.rensadex.multitypeadapter;

public class ListHostException extends RuntimeException {

    public ListHostException(Class<?> clazz) {
        super("The host fragment or activity {className}.class must implement ListFragmentListener".replace("{className}", clazz.getSimpleName()));
    }

    public ListHostException() {
        super("The host fragment or activity must not be Null.");
    }

}
