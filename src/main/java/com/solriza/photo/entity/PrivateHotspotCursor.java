/*
 * Writes PrivateHotspot entities into ObjectBox. put streams the entity's values through four
 * collect calls: the first flagged PUT_FLAG_FIRST, the last PUT_FLAG_COMPLETE with the entity's
 * id. It then stores the returned id back on the entity. Property ids come from
 * PrivateHotspotProperties at class load.
 */
package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor class for <b>{@link PrivateHotspot}</b> entities.
 *
 * @see Cursor
 */
public final class PrivateHotspotCursor extends Cursor<PrivateHotspot> {

  // Property IDs
  private static final int fProperty = PrivateHotspotProperties.fProperty.id;
  private static final int gProperty = PrivateHotspotProperties.gProperty.id;
  private static final int pProperty = PrivateHotspotProperties.pProperty.id;
  private static final int bProperty = PrivateHotspotProperties.bProperty.id;
  private static final int cProperty = PrivateHotspotProperties.cProperty.id;
  private static final int aProperty = PrivateHotspotProperties.aProperty.id;
  private static final int hProperty = PrivateHotspotProperties.hProperty.id;
  private static final int lProperty = PrivateHotspotProperties.lProperty.id;
  private static final int dProperty = PrivateHotspotProperties.dProperty.id;
  private static final int iProperty = PrivateHotspotProperties.iProperty.id;
  private static final int qProperty = PrivateHotspotProperties.qProperty.id;
  private static final int mProperty = PrivateHotspotProperties.mProperty.id;
  private static final int nProperty = PrivateHotspotProperties.nProperty.id;

  private static final PrivateHotspotProperties.PrivateHotspotIdGetter idGetter = PrivateHotspotProperties.idGetter;

  public PrivateHotspotCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, PrivateHotspotProperties.INSTANCE, boxStore);
  }

  @Override
  public long getId(PrivateHotspot entity) {
    return idGetter.getId(entity);
  }

  /**
   * A PUT operation that can be used to insert or update.
   *
   * See {@link io.objectbox.Box#put(Object)}.
   *
   * @return The ID of the entity (new or existing).
   */
  @Override
  public long put(PrivateHotspot entity) {
    // Zero id that fills the leading slots of the later collect002033 calls; with id 0 those slots
    // write nothing.
    int __id1 = 0;
    String p = entity.p();
    int __id2 = p != null ? pProperty : 0;
    String q = entity.q();
    int __id3 = q != null ? qProperty : 0;
    // The date is sent as milliseconds from getTime(); when it is null its id is 0 and the value 0
    // is sent instead, so getTime() is never called on null.
    Date i = entity.i();
    int __id4 = i != null ? iProperty : 0;

    // First call: two string slots, two empty object slots, the date, d as 1 or 0, and f in the
    // final slot.
    collect313311(cursor, 0, PUT_FLAG_FIRST,
    __id2, p, __id3, q, 0, null, 0, null,__id4, __id4 != 0 ? i.getTime() : 0, dProperty, entity.d() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, fProperty, entity.f());
    collect002033(cursor, 0,0, __id1, __id1,__id1, __id1, 0, 0,  0,  0,0,0, gProperty, entity.g(), bProperty, entity.b(), cProperty, entity.c());
    collect002033(cursor, 0,0, __id1, __id1,__id1, __id1, 0, 0,  0,  0,0,0, aProperty, entity.a(), hProperty, entity.h(), lProperty, entity.l());
    // Last call passes the entity's id with PUT_FLAG_COMPLETE and returns the id the store used;
    // its final pair is 0, 0, so it writes only m and n.
    long __assignedId = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE,
    __id1, __id1,__id1, __id1, 0, 0,  0,  0,0,0, mProperty, entity.m(), nProperty, entity.n(), 0, 0);
    entity.setId(__assignedId);
    return __assignedId;
  }
  static final class Factory implements CursorFactory {
    @Override
    public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new PrivateHotspotCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
