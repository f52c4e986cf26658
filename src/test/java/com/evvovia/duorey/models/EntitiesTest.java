/*
 * Checks equals and hashCode of the parcelable entity classes, both with text fields unset and
 * with equal fields set on separate instances, using a HashSet to see which objects count as the
 * same.
 */
package com.evvovia.duorey.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** Equality of the entities the lists and the detail screen compare and hash. */
public class EntitiesTest {
    @Test
    public void entitiesWithUnsetTextsCompareAndHash() {
        AutoParcel_UserEntity user = new AutoParcel_UserEntity();
        AutoParcel_UserEntity named = new AutoParcel_UserEntity();
        named.nick_name = "Bob";
        // Two users with every field unset are equal, so null fields must compare as equal.
        assertTrue(user.equals(new AutoParcel_UserEntity()));
        assertFalse(user.equals(named));
        // The users are unequal in both directions, so a null nick name must be handled whether it
        // is on the receiver or on the argument.
        assertFalse(named.equals(user));
        Set<Object> set = new HashSet<>();
        set.add(user);
        set.add(new AutoParcel_UserEntity());
        // Equal objects must hash alike for the set to keep only one.
        assertEquals(1, set.size());

        AutoParcel_PlaylistEntity playlist = new AutoParcel_PlaylistEntity();
        playlist.list_name = "Road Trip";
        AutoParcel_PlaylistEntity twin = new AutoParcel_PlaylistEntity();
        twin.list_name = "Road Trip";
        assertTrue(playlist.equals(twin));
        // The detail screen's header holds the playlist and no track list.
        PlaylistDetailEntity head = PlaylistDetailEntity.create(4, playlist, null, true, false);
        set.add(head);
        set.add(PlaylistDetailEntity.create(4, twin, null, true, false));
        // The set holds the user and one header: the second header is built from an equal
        // playlist, so it equals the first and is not added.
        assertEquals(2, set.size());
    }
}
