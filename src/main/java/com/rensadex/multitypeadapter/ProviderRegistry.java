package com.rensadex.multitypeadapter;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * 它的作用是存储 adapter 的所有 provider
 */
public interface ProviderRegistry {

    /**
     * Maps a data class to the provider that binds its items.
     */
    void registerProvider(@NonNull Class<?> clazz, @NonNull ItemBinder itemViewProvider);

    /**
     * Returns an {@link ItemBinder} of one specific data class.
     */
    @NonNull
    <T extends ItemBinder> T getProvider(@NonNull Class<?> clazz);

    /** Returns the provider of a view type that some provider's getViewTypes() lists. */
    @NonNull
    ItemBinder getProviderAt(int index);

    /** Returns all the registered {@link ItemBinder}s */
    @NonNull
    ArrayList<ItemBinder> getProviders();

    /** Returns all the registered item classes */
    @NonNull
    ArrayList<Class<?>> getProviderClasses();

}
