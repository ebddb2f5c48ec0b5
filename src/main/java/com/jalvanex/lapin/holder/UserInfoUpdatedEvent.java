package com.jalvanex.lapin.holder;

/**
 * The logged-in user's info changed (see event.UserInfoUpdateEvent).
 */
public class UserInfoUpdatedEvent extends UserInfoUpdateEvent {
}
