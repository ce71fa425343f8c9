/*
 * Checks the structural rules of the ObjectBox EntityInfo objects for the stored entities, using
 * the io.objectbox EntityInfo and Property API. Every info must have an entity id not shared with
 * any other in the list, and an entity name equal to its class's simple name. Its id property must
 * be the first entry of getAllProperties. Each property's ordinal must match its array index, its
 * id must be unique within the entity, and it must point back to the same info.
 */
package com.solriza.photo.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * The stored entities' EntityInfo classes hold what the store checks when it opens a box: each
 * property at the position of its ordinal, with an id of its own, the id property first, and an
 * entity id and name of their own.
 */
public class EntityInfoTest {

    @Test
    public void propertiesSitAtTheirOrdinalsWithTheirOwnIds() {
        // Some infos are reached through __INSTANCE and others through INSTANCE; all of them are
        // checked in the same way.
        EntityInfo<?>[] infos = {
                DownloadInfoEntityInfo.__INSTANCE, EclipseFileEntityInfo.__INSTANCE,
                ElevationCacheEntityInfo.__INSTANCE, LocationNameEntityInfo.__INSTANCE,
                MarkerAdjustmentEntityInfo.__INSTANCE, TagEntityInfo.INSTANCE, SearchProperties.INSTANCE,
                PictureProperties.INSTANCE, ModelCacheProperties.INSTANCE};
        Set<Integer> entityIds = new HashSet<>();
        for (EntityInfo<?> info : infos) {
            // HashSet.add returns false for a value already present, so an entity id repeated
            // anywhere in the list fails here.
            assertTrue(entityIds.add(info.getEntityId()));
            assertEquals(info.getEntityClass().getSimpleName(), info.getEntityName());
            Property<?>[] properties = info.getAllProperties();
            // assertSame requires the very same object as element 0, not an equal one.
            assertSame(info.getIdProperty(), properties[0]);
            assertTrue(properties[0].isId);
            Set<Integer> ids = new HashSet<>();
            for (int i = 0; i < properties.length; i++) {
                assertEquals(i, properties[i].ordinal);
                // Property ids only need to be unique within one entity, because the set is
                // rebuilt for each info.
                assertTrue(ids.add(properties[i].id));
                assertSame(info, properties[i].entity);
            }
        }
    }
}
