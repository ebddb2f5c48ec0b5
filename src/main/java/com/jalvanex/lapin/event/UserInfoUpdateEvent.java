package com.jalvanex.lapin.event;

/**
 * The logged-in user's info was reloaded or edited; screens showing it refresh.
 * holder.UserInfoUpdateEvent and holder.UserInfoUpdatedEvent are the same event.
 */
public class UserInfoUpdateEvent {
}
