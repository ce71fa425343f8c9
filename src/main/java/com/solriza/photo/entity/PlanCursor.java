/*
 * Writes Plan entities into ObjectBox through the native cursor. Property ids are read once from
 * PlanProperties into int constants. put then streams the entity's values in a fixed chain of
 * collect calls. The first call carries PUT_FLAG_FIRST, the middle ones flags 0, and the last one
 * PUT_FLAG_COMPLETE with the entity's id. That final call returns the stored id, which put writes
 * back onto the entity and returns. The Factory lets the store create one of these cursors for a
 * transaction and native handle.
 */
package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link Plan}</b> entities.
 *
 * @see Cursor
 */
public final class PlanCursor extends Cursor<Plan> {

  // Property IDs
  private static final int n1Property = PlanProperties.n1Property.id;
  /**
   * Each constant caches one property's model id when the class loads, so put passes plain ints to
   * the native calls instead of reading descriptor fields on every write; put substitutes 0 for
   * one of these ids to leave a slot empty.
   */
  private static final int KProperty = PlanProperties.KProperty.id;
  private static final int zProperty = PlanProperties.zProperty.id;
  private static final int BProperty = PlanProperties.BProperty.id;
  private static final int AProperty = PlanProperties.AProperty.id;
  private static final int CProperty = PlanProperties.CProperty.id;
  private static final int oProperty = PlanProperties.oProperty.id;
  private static final int w1Property = PlanProperties.w1Property.id;
  private static final int V1Property = PlanProperties.V1Property.id;
  private static final int N1Property = PlanProperties.N1Property.id;
  private static final int lProperty = PlanProperties.lProperty.id;
  private static final int l1Property = PlanProperties.l1Property.id;
  private static final int m1Property = PlanProperties.m1Property.id;
  private static final int x0Property = PlanProperties.x0Property.id;
  private static final int vProperty = PlanProperties.vProperty.id;
  private static final int xProperty = PlanProperties.xProperty.id;
  private static final int yProperty = PlanProperties.yProperty.id;
  private static final int t0Property = PlanProperties.t0Property.id;
  private static final int r0Property = PlanProperties.r0Property.id;
  private static final int LProperty = PlanProperties.LProperty.id;
  private static final int M0Property = PlanProperties.M0Property.id;
  private static final int N0Property = PlanProperties.N0Property.id;
  private static final int MProperty = PlanProperties.MProperty.id;
  private static final int qProperty = PlanProperties.qProperty.id;
  private static final int sProperty = PlanProperties.sProperty.id;
  private static final int rProperty = PlanProperties.rProperty.id;
  private static final int tProperty = PlanProperties.tProperty.id;
  private static final int Y0Property = PlanProperties.Y0Property.id;
  private static final int a1Property = PlanProperties.a1Property.id;
  private static final int Z0Property = PlanProperties.Z0Property.id;
  private static final int b1Property = PlanProperties.b1Property.id;
  private static final int d1Property = PlanProperties.d1Property.id;
  private static final int uProperty = PlanProperties.uProperty.id;
  private static final int c1Property = PlanProperties.c1Property.id;
  private static final int pProperty = PlanProperties.pProperty.id;
  private static final int X0Property = PlanProperties.X0Property.id;
  private static final int OProperty = PlanProperties.OProperty.id;
  private static final int mProperty = PlanProperties.mProperty.id;
  private static final int GProperty = PlanProperties.GProperty.id;
  private static final int M1Property = PlanProperties.M1Property.id;
  private static final int x1Property = PlanProperties.x1Property.id;
  private static final int p1Property = PlanProperties.p1Property.id;
  private static final int p0Property = PlanProperties.p0Property.id;
  private static final int q0Property = PlanProperties.q0Property.id;
  private static final int o0Property = PlanProperties.o0Property.id;
  private static final int m0Property = PlanProperties.m0Property.id;
  private static final int n0Property = PlanProperties.n0Property.id;
  private static final int k0Property = PlanProperties.k0Property.id;
  private static final int l0Property = PlanProperties.l0Property.id;
  private static final int r1Property = PlanProperties.r1Property.id;
  private static final int t1Property = PlanProperties.t1Property.id;
  private static final int s1Property = PlanProperties.s1Property.id;
  private static final int j1Property = PlanProperties.j1Property.id;
  private static final int nProperty = PlanProperties.nProperty.id;
  private static final int z1Property = PlanProperties.z1Property.id;
  private static final int F1Property = PlanProperties.F1Property.id;
  private static final int y1Property = PlanProperties.y1Property.id;
  private static final int E1Property = PlanProperties.E1Property.id;
  private static final int G1Property = PlanProperties.G1Property.id;
  private static final int H1Property = PlanProperties.H1Property.id;
  private static final int L1Property = PlanProperties.L1Property.id;
  private static final int D1Property = PlanProperties.D1Property.id;
  private static final int I1Property = PlanProperties.I1Property.id;
  private static final int A1Property = PlanProperties.A1Property.id;
  private static final int J1Property = PlanProperties.J1Property.id;
  private static final int B1Property = PlanProperties.B1Property.id;
  private static final int K1Property = PlanProperties.K1Property.id;
  private static final int C1Property = PlanProperties.C1Property.id;
  private static final int f1Property = PlanProperties.f1Property.id;
  private static final int g1Property = PlanProperties.g1Property.id;
  private static final int h1Property = PlanProperties.h1Property.id;
  private static final int VProperty = PlanProperties.VProperty.id;
  private static final int PProperty = PlanProperties.PProperty.id;
  private static final int YProperty = PlanProperties.YProperty.id;
  private static final int RProperty = PlanProperties.RProperty.id;
  private static final int SProperty = PlanProperties.SProperty.id;
  private static final int TProperty = PlanProperties.TProperty.id;
  private static final int UProperty = PlanProperties.UProperty.id;
  private static final int QProperty = PlanProperties.QProperty.id;
  private static final int XProperty = PlanProperties.XProperty.id;
  private static final int WProperty = PlanProperties.WProperty.id;
  private static final int IProperty = PlanProperties.IProperty.id;
  private static final int HProperty = PlanProperties.HProperty.id;
  private static final int y0Property = PlanProperties.y0Property.id;
  private static final int i1Property = PlanProperties.i1Property.id;
  private static final int J0Property = PlanProperties.J0Property.id;
  private static final int k1Property = PlanProperties.k1Property.id;
  private static final int o1Property = PlanProperties.o1Property.id;
  private static final int v1Property = PlanProperties.v1Property.id;
  private static final int q1Property = PlanProperties.q1Property.id;
  private static final int H0Property = PlanProperties.H0Property.id;
  private static final int U1Property = PlanProperties.U1Property.id;
  private static final int NProperty = PlanProperties.NProperty.id;
  private static final int K0Property = PlanProperties.K0Property.id;
  private static final int G0Property = PlanProperties.G0Property.id;
  private static final int I0Property = PlanProperties.I0Property.id;
  private static final int s0Property = PlanProperties.s0Property.id;
  private static final int EProperty = PlanProperties.EProperty.id;
  private static final int kProperty = PlanProperties.kProperty.id;
  private static final int jProperty = PlanProperties.jProperty.id;
  private static final int iProperty = PlanProperties.iProperty.id;
  private static final int h0Property = PlanProperties.h0Property.id;
  private static final int C0Property = PlanProperties.C0Property.id;
  private static final int A0Property = PlanProperties.A0Property.id;
  private static final int F0Property = PlanProperties.F0Property.id;
  private static final int D0Property = PlanProperties.D0Property.id;
  private static final int B0Property = PlanProperties.B0Property.id;
  private static final int z0Property = PlanProperties.z0Property.id;
  private static final int E0Property = PlanProperties.E0Property.id;
  private static final int v0Property = PlanProperties.v0Property.id;
  private static final int u0Property = PlanProperties.u0Property.id;
  private static final int Q0Property = PlanProperties.Q0Property.id;
  private static final int R0Property = PlanProperties.R0Property.id;
  private static final int S0Property = PlanProperties.S0Property.id;
  private static final int V0Property = PlanProperties.V0Property.id;
  private static final int W0Property = PlanProperties.W0Property.id;
  private static final int L0Property = PlanProperties.L0Property.id;
  private static final int Q1Property = PlanProperties.Q1Property.id;
  private static final int P1Property = PlanProperties.P1Property.id;
  private static final int j0Property = PlanProperties.j0Property.id;
  private static final int e0Property = PlanProperties.e0Property.id;
  private static final int g0Property = PlanProperties.g0Property.id;
  private static final int f0Property = PlanProperties.f0Property.id;
  private static final int d0Property = PlanProperties.d0Property.id;
  private static final int c0Property = PlanProperties.c0Property.id;
  private static final int b0Property = PlanProperties.b0Property.id;
  private static final int a0Property = PlanProperties.a0Property.id;
  private static final int ZProperty = PlanProperties.ZProperty.id;
  private static final int i0Property = PlanProperties.i0Property.id;
  private static final int gProperty = PlanProperties.gProperty.id;
  private static final int O1Property = PlanProperties.O1Property.id;
  private static final int hProperty = PlanProperties.hProperty.id;
  private static final int U0Property = PlanProperties.U0Property.id;
  private static final int u1Property = PlanProperties.u1Property.id;
  private static final int FProperty = PlanProperties.FProperty.id;
  private static final int T1Property = PlanProperties.T1Property.id;
  private static final int JProperty = PlanProperties.JProperty.id;
  private static final int O0Property = PlanProperties.O0Property.id;
  private static final int P0Property = PlanProperties.P0Property.id;
  private static final int R1Property = PlanProperties.R1Property.id;
  private static final int Y1Property = PlanProperties.Y1Property.id;

  /**
   * Shared getter taken from PlanProperties, so getId reads ids through the same object the entity
   * metadata exposes.
   */
  private static final PlanProperties.PlanIdGetter idGetter = PlanProperties.idGetter;

  /**
   * Passing PlanProperties.INSTANCE ties this cursor to Plan's property metadata; the transaction
   * and native handle come from whoever creates the cursor, normally the Factory below.
   */
  public PlanCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, PlanProperties.INSTANCE, boxStore);
  }

  @Override
  public long getId(Plan entity) {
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
  public long put(Plan entity) {
    // A string is paired with its property id only when it is non-null; a null string gets id 0,
    // which makes the collect call treat that slot as unused instead of writing a value for it.
    String n1 = entity.n1();
    int __id1 = n1 != null ? n1Property : 0;
    String K = entity.K();
    int __id2 = K != null ? KProperty : 0;
    String d1 = entity.d1();
    int __id3 = d1 != null ? d1Property : 0;
    String M1 = entity.M1();
    int __id4 = M1 != null ? M1Property : 0;
    // Opens the chain: PUT_FLAG_FIRST starts a new object and the key is 0 because the id is only
    // supplied on the final call; collect400000 takes four id/value pairs, so the string
    // properties are fed four at a time.
    collect400000(cursor, 0, PUT_FLAG_FIRST,
    __id1, n1, __id2, K, __id3, d1, __id4, M1);

    // Second group of four nullable strings, prepared the same way: id 0 whenever the value is
    // null.
    String r1 = entity.r1();
    int __id5 = r1 != null ? r1Property : 0;
    String H = entity.H();
    int __id6 = H != null ? HProperty : 0;
    String J0 = entity.J0();
    int __id7 = J0 != null ? J0Property : 0;
    String o1 = entity.o1();
    int __id8 = o1 != null ? o1Property : 0;
    // Middle calls pass key 0 and flags 0; they only add values to the object opened above, so
    // they must run after the PUT_FLAG_FIRST call and before the PUT_FLAG_COMPLETE one.
    collect400000(cursor, 0, 0,
    __id5, r1, __id6, H, __id7, J0, __id8, o1);

    String V0 = entity.V0();
    int __id9 = V0 != null ? V0Property : 0;
    String W0 = entity.W0();
    int __id10 = W0 != null ? W0Property : 0;
    String u1 = entity.u1();
    int __id11 = u1 != null ? u1Property : 0;
    String J = entity.J();
    int __id12 = J != null ? JProperty : 0;
    collect400000(cursor, 0, 0,
    __id9, V0, __id10, W0, __id11, u1, __id12, J);

    // The thirteenth and last string does not fill a whole collect400000 call, so it rides in the
    // first object slot of a collect313311 call below.
    String P0 = entity.P0();
    int __id13 = P0 != null ? P0Property : 0;
    // Shape of this call: one object pair with a value, three 0/null object pairs, then three
    // numeric pairs, three more numeric pairs, a 0,0 pair that writes nothing, and one last pair;
    // the slot types are fixed by the collect313311 signature, so a property can only move to a
    // slot of matching type.
    collect313311(cursor, 0, 0,
    __id13, P0, 0, null, 0, null, 0, null, GProperty, entity.G(), q0Property, entity.q0(), o0Property, entity.o0(), N1Property, entity.N1(), x0Property, entity.x0(), LProperty, entity.L(), 0, 0, zProperty, entity.z());
    // Each collect002033 call carries two leading id/value pairs, three 0,0 pairs that stay empty,
    // and three trailing pairs; the calls below repeat this shape, so a new property needs a free
    // slot of the right type or an extra call placed between the first and last.
    collect002033(cursor, 0,0, t1Property, entity.t1(),s1Property, entity.s1(), 0, 0, 0, 0, 0, 0, BProperty, entity.B(), AProperty, entity.A(), CProperty, entity.C());
    // Same shape as the call above; the order of these middle calls does not matter to the result
    // as long as they stay between the first and final call.
    collect002033(cursor, 0,0, L1Property, entity.L1(),D1Property, entity.D1(), 0, 0, 0, 0, 0, 0, oProperty, entity.o(), w1Property, entity.w1(), V1Property, entity.V1());
    collect002033(cursor, 0,0, h1Property, entity.h1(),FProperty, entity.F(), 0, 0, 0, 0, 0, 0, lProperty, entity.l(), l1Property, entity.l1(), m1Property, entity.m1());
    collect002033(cursor, 0,0, T1Property, entity.T1(),O0Property, entity.O0(), 0, 0, 0, 0, 0, 0, xProperty, entity.x(), yProperty, entity.y(), t0Property, entity.t0());
    collect002033(cursor, 0,0, MProperty, entity.M(),OProperty, entity.O(), 0, 0, 0, 0, 0, 0, r0Property, entity.r0(), M0Property, entity.M0(), N0Property, entity.N0());
    collect002033(cursor, 0,0, x1Property, entity.x1(),p1Property, entity.p1(), 0, 0, 0, 0, 0, 0, qProperty, entity.q(), sProperty, entity.s(), rProperty, entity.r());
    collect002033(cursor, 0,0, p0Property, entity.p0(),nProperty, entity.n(), 0, 0, 0, 0, 0, 0, tProperty, entity.t(), Y0Property, entity.Y0(), a1Property, entity.a1());
    collect002033(cursor, 0,0, g1Property, entity.g1(),VProperty, entity.V(), 0, 0, 0, 0, 0, 0, Z0Property, entity.Z0(), b1Property, entity.b1(), pProperty, entity.p());
    collect002033(cursor, 0,0, PProperty, entity.P(),SProperty, entity.S(), 0, 0, 0, 0, 0, 0, X0Property, entity.X0(), m0Property, entity.m0(), n0Property, entity.n0());
    collect002033(cursor, 0,0, QProperty, entity.Q(),XProperty, entity.X(), 0, 0, 0, 0, 0, 0, k0Property, entity.k0(), l0Property, entity.l0(), z1Property, entity.z1());
    collect002033(cursor, 0,0, IProperty, entity.I(),y0Property, entity.y0(), 0, 0, 0, 0, 0, 0, F1Property, entity.F1(), y1Property, entity.y1(), E1Property, entity.E1());
    collect002033(cursor, 0,0, q1Property, entity.q1(),H0Property, entity.H0(), 0, 0, 0, 0, 0, 0, G1Property, entity.G1(), H1Property, entity.H1(), I1Property, entity.I1());
    collect002033(cursor, 0,0, U1Property, entity.U1(),NProperty, entity.N(), 0, 0, 0, 0, 0, 0, A1Property, entity.A1(), J1Property, entity.J1(), B1Property, entity.B1());
    // All four object slots are 0/null here because every string has already been sent; this
    // collect313311 call is used only for its numeric slots.
    collect313311(cursor, 0, 0,
            0, null, 0, null, 0, null, 0, null, EProperty, entity.E(), kProperty, entity.k(), h0Property, entity.h0(), C0Property, entity.C0(), A0Property, entity.A0(), F0Property, entity.F0(), 0, 0, K1Property, entity.K1());
    collect002033(cursor, 0,0, D0Property, entity.D0(),E0Property, entity.E0(), 0, 0, 0, 0, 0, 0, C1Property, entity.C1(), f1Property, entity.f1(), YProperty, entity.Y());
    // Another collect313311 call used only for numeric values, filling its six numeric pairs and
    // its final pair while the 0,0 pair before that stays empty.
    collect313311(cursor, 0, 0,
            0, null, 0, null, 0, null, 0, null, v0Property, entity.v0(), u0Property, entity.u0(), Q0Property, entity.Q0(), R0Property, entity.R0(), S0Property, entity.S0(), L0Property, entity.L0(), 0, 0, RProperty, entity.R());
    collect002033(cursor, 0,0, Q1Property, entity.Q1(),P1Property, entity.P1(), 0, 0, 0, 0, 0, 0, TProperty, entity.T(), v1Property, entity.v1(), G0Property, entity.G0());
    collect313311(cursor, 0, 0,
            0, null, 0, null, 0, null, 0, null, j0Property, entity.j0(), e0Property, entity.e0(), g0Property, entity.g0(), f0Property, entity.f0(), d0Property, entity.d0(), c0Property, entity.c0(), 0, 0, I0Property, entity.I0());
    collect002033(cursor, 0,0, b0Property, entity.b0(),a0Property, entity.a0(), 0, 0, 0, 0, 0, 0, s0Property, entity.s0(), jProperty, entity.j(), iProperty, entity.i());
    // Booleans are turned into numbers with ? 1 : 0 because the collect slots take numeric values;
    // true is written as 1 and false as 0.
    collect313311(cursor, 0, 0,
            0, null, 0, null, 0, null, 0, null, ZProperty, entity.Z(), i0Property, entity.i0(), R1Property, entity.R1(), vProperty, entity.v() ? 1 : 0, uProperty, entity.u() ? 1 : 0, c1Property, entity.c1() ? 1 : 0, 0, 0, B0Property, entity.B0());
    // The same boolean-to-number conversion, here in the two leading slots of a collect002033
    // call.
    collect002033(cursor, 0,0, mProperty, entity.m() ? 1 : 0,j1Property, entity.j1() ? 1 : 0, 0, 0, 0, 0, 0, 0, z0Property, entity.z0(), gProperty, entity.g(), O1Property, entity.O1());
    // Six booleans fill the six numeric pairs of this call, each as 1 or 0, while the object slots
    // stay 0/null.
    collect313311(cursor, 0, 0,
            0, null, 0, null, 0, null, 0, null, UProperty, entity.U() ? 1 : 0, WProperty, entity.W() ? 1 : 0, i1Property, entity.i1() ? 1 : 0, k1Property, entity.k1() ? 1 : 0, K0Property, entity.K0() ? 1 : 0, Y1Property, entity.Y1() ? 1 : 0, 0, 0, hProperty, entity.h());
    // Final call: it passes the entity's current id as the key together with PUT_FLAG_COMPLETE,
    // which ends the object and returns the id actually used; in ObjectBox a key of 0 requests a
    // new id, while a non-zero key updates that object. Only the last pair carries a value.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
    0, null, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, U0Property, entity.U0());
    // Writing the returned id back makes a later put of the same object an update instead of a
    // second insert.
    entity.setId(__assignedId);
    return __assignedId;
  }
  /**
   * Each createCursor call builds a new PlanCursor bound to the given transaction and native
   * handle.
   */
  static final class Factory implements CursorFactory {
    @Override
    public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new PlanCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
