/*
 * Writes Marker rows into ObjectBox by spreading its 38 properties besides the id over a chain of
 * native collect calls, because each call takes only a fixed number of string and numeric slots.
 * Property ids are read once from MarkerEntityInfo into static fields. put gathers the nullable
 * strings, passes every value in slot order and completes with the entity's id. The id the store
 * returns is set back on the entity, so a later put of the same object updates its row.
 */
package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link Marker}</b> entities.
 *
 * @see Cursor
 */
public final class MarkerCursor extends Cursor<Marker> {

  // Property IDs
  private static final int sidProperty = MarkerEntityInfo.sid.id;
  private static final int nameProperty = MarkerEntityInfo.name.id;
  private static final int alternativeNamesProperty = MarkerEntityInfo.alternativeNames.id;
  private static final int latProperty = MarkerEntityInfo.lat.id;
  private static final int lngProperty = MarkerEntityInfo.lng.id;
  private static final int latWProperty = MarkerEntityInfo.latW.id;
  private static final int lngWProperty = MarkerEntityInfo.lngW.id;
  private static final int iconIDProperty = MarkerEntityInfo.iconID.id;
  private static final int showNameProperty = MarkerEntityInfo.showName.id;
  private static final int showNameOnMapProperty = MarkerEntityInfo.showNameOnMap.id;
  private static final int showMarkerProperty = MarkerEntityInfo.showMarker.id;
  private static final int showGroundProperty = MarkerEntityInfo.showGround.id;
  private static final int showModelOnMapProperty = MarkerEntityInfo.showModelOnMap.id;
  private static final int fromSeaLevelProperty = MarkerEntityInfo.fromSeaLevel.id;
  private static final int heightProperty = MarkerEntityInfo.height.id;
  private static final int widthProperty = MarkerEntityInfo.width.id;
  private static final int heightAboveProperty = MarkerEntityInfo.heightAbove.id;
  private static final int r1Property = MarkerEntityInfo.r1.id;
  private static final int r2Property = MarkerEntityInfo.r2.id;
  private static final int r3Property = MarkerEntityInfo.r3.id;
  private static final int r4Property = MarkerEntityInfo.r4.id;
  private static final int r5Property = MarkerEntityInfo.r5.id;
  private static final int r6Property = MarkerEntityInfo.r6.id;
  private static final int descProperty = MarkerEntityInfo.desc.id;
  private static final int countryCodeProperty = MarkerEntityInfo.countryCode.id;
  private static final int modelProperty = MarkerEntityInfo.model.id;
  private static final int modelImportedProperty = MarkerEntityInfo.modelImported.id;
  private static final int modelSkipOriginProperty = MarkerEntityInfo.modelSkipOrigin.id;
  private static final int modelRotateProperty = MarkerEntityInfo.modelRotate.id;
  private static final int modelSidProperty = MarkerEntityInfo.modelSid.id;
  private static final int picturesProperty = MarkerEntityInfo.pictures.id;
  private static final int tagsProperty = MarkerEntityInfo.tags.id;
  private static final int createdAtProperty = MarkerEntityInfo.createdAt.id;
  private static final int updatedAtProperty = MarkerEntityInfo.updatedAt.id;
  private static final int uploadedAtProperty = MarkerEntityInfo.uploadedAt.id;
  private static final int uploadedServerProperty = MarkerEntityInfo.uploadedServer.id;
  private static final int isTaskProperty = MarkerEntityInfo.isTask.id;
  private static final int taskIdProperty = MarkerEntityInfo.taskId.id;

  private static final MarkerEntityInfo.MarkerIdGetter idGetter = MarkerEntityInfo.__ID_GETTER;

  /**
   * MarkerEntityInfo.__INSTANCE ties this cursor to the Marker entity's property layout.
   */
  public MarkerCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, MarkerEntityInfo.__INSTANCE, boxStore);
  }

  @Override
  public long getId(Marker entity) {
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
  public long put(Marker entity) {
    // Each nullable string is paired with its property id, or with 0 when it is null; a 0 id makes
    // the collect call skip that slot, so null fields are stored as absent. There are ten such
    // strings, so the first three calls are needed to carry them all.
    String sid = entity.getSid();
    int __id1 = sid != null ? sidProperty : 0;
    String name = entity.getName();
    int __id2 = name != null ? nameProperty : 0;
    String alternativeNames = entity.getAlternativeNames();
    int __id3 = alternativeNames != null ? alternativeNamesProperty : 0;
    String desc = entity.getDesc();
    int __id4 = desc != null ? descProperty : 0;
    String countryCode = entity.getCountryCode();
    int __id5 = countryCode != null ? countryCodeProperty : 0;
    String model = entity.getModel();
    int __id6 = model != null ? modelProperty : 0;
    String modelSid = entity.getModelSid();
    int __id7 = modelSid != null ? modelSidProperty : 0;
    String pictures = entity.getPictures();
    int __id8 = pictures != null ? picturesProperty : 0;
    String tags = entity.getTags();
    int __id9 = tags != null ? tagsProperty : 0;
    String uploadedServer = entity.getUploadedServer();
    int __id10 = uploadedServer != null ? uploadedServerProperty : 0;

    // Only this first call carries PUT_FLAG_FIRST and key 0; it and the next call take four
    // strings each.
    collect400000(cursor, 0, PUT_FLAG_FIRST,
        __id1, sid, __id2, name, __id3, alternativeNames, __id4, desc);

    collect400000(cursor, 0, 0,
        __id5, countryCode, __id6, model, __id7, modelSid, __id8, pictures);

    // From here each call also carries numbers, with booleans passed as 1 or 0. Each call ends in
    // one double slot, filled in turn by lat, lng, latW, lngW, height and width. Slots that are
    // not needed stay 0 or null.
    collect313311(cursor, 0, 0,
        __id9, tags, __id10, uploadedServer, 0, null, 0, null, createdAtProperty, entity.getCreatedAt(), updatedAtProperty, entity.getUpdatedAt(), uploadedAtProperty, entity.getUploadedAt(), iconIDProperty, entity.getIconID(), showNameProperty, entity.getShowName() ? 1 : 0, showNameOnMapProperty, entity.getShowNameOnMap() ? 1 : 0, 0, 0, latProperty, entity.getLat());

    collect313311(cursor, 0, 0,
        0, null, 0, null, 0, null, 0, null, taskIdProperty, entity.getTaskId(), 0, 0, 0, 0, showMarkerProperty, entity.getShowMarker() ? 1 : 0, showGroundProperty, entity.getShowGround() ? 1 : 0, showModelOnMapProperty, entity.getShowModelOnMap() ? 1 : 0, 0, 0, lngProperty, entity.getLng());

    collect313311(cursor, 0, 0,
        0, null, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, fromSeaLevelProperty, entity.getFromSeaLevel() ? 1 : 0, r1Property, entity.getR1(), r2Property, entity.getR2(), 0, 0, latWProperty, entity.getLatW());

    collect313311(cursor, 0, 0,
        0, null, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, r3Property, entity.getR3(), r4Property, entity.getR4(), r5Property, entity.getR5(), 0, 0, lngWProperty, entity.getLngW());

    collect313311(cursor, 0, 0,
        0, null, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, r6Property, entity.getR6(), modelImportedProperty, entity.getModelImported() ? 1 : 0, modelSkipOriginProperty, entity.getModelSkipOrigin() ? 1 : 0, 0, 0, heightProperty, entity.getHeight());

    collect313311(cursor, 0, 0,
        0, null, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, isTaskProperty, entity.isTask() ? 1 : 0, 0, 0, 0, 0, 0, 0, widthProperty, entity.getWidth());

    // Only this call returns the row id: a 0 from entity.getId() asks the store for a new id, and
    // any other value overwrites that row. A new property must go into a free slot of its type in
    // one of these calls, or it is never written.
    long __assignedId = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, heightAboveProperty, entity.getHeightAbove(), modelRotateProperty, entity.getModelRotate(), 0, 0);
    // Writing the id back makes a second put of the same object update rather than insert.
    entity.setId(__assignedId);
    return __assignedId;
  }

  /**
   * The store uses this factory to build a cursor for a transaction and native handle.
   */
  static final class Factory implements CursorFactory<Marker> {
    @Override
    public Cursor<Marker> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new MarkerCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
