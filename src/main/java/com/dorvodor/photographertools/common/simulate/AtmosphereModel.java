/*
 * Builds fixed tables of atmospheric layers and phenomena once, when the class loads. Each entry
 * pairs a string resource, a color resource and a lower-to-upper altitude pair. Entries reuse the
 * same Double boundary objects, so the five layers tile 0 to 10000 with no gaps: 0–12, 12–50,
 * 50–85, 85–600 and 600–10000. Of the two lists, only the phenomena list is returned, through
 * getPhenomena.
 */
package com.dorvodor.photographertools.common.simulate;

import com.dorvodor.photographertools.common.R;
import com.dorvodor.photographertools.common.StringResourceIds;

import java.util.List;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

public abstract class AtmosphereModel {
    private static final AtmosphericPhenomenon blueJets;
    private static final AtmosphericLayer exosphereLayer;
    private static final AtmosphericPhenomenon elves;
    private static final AtmosphericPhenomenon gigantic;
    private static final AtmosphericPhenomenon halos;
    private static final List layers;
    private static final AtmosphericPhenomenon lowCloud;
    private static final AtmosphericPhenomenon mediumCloud;
    private static final AtmosphericLayer mesosphereLayer;
    private static final AtmosphericPhenomenon nacreous;
    private static final AtmosphericPhenomenon noctilucent;
    private static final List phenomena;
    private static final AtmosphericPhenomenon redSprites;
    private static final AtmosphericLayer stratosphereLayer;
    private static final AtmosphericPhenomenon highCloud;
    private static final AtmosphericLayer thermosphereLayer;
    private static final AtmosphericLayer troposphereLayer;

    static {
        Double groundAltitude;
        Double tropopauseAltitude;
        // Each layer gets its own new empty ArrayList, so no two layers share a mutable list.
        troposphereLayer = new AtmosphericLayer(StringResourceIds.atmosphere_layer_troposphere, R.color.troposphere_bg, TuplesKt.to(groundAltitude = Double.valueOf(0.0d), tropopauseAltitude = Double.valueOf(12.0d)), new java.util.ArrayList<>());
        Double stratopauseAltitude;
        stratosphereLayer = new AtmosphericLayer(StringResourceIds.atmosphere_layer_stratosphere, R.color.stratosphere_bg, TuplesKt.to(tropopauseAltitude, stratopauseAltitude = Double.valueOf(50.0d)), new java.util.ArrayList<>());
        Double mesopauseAltitude;
        mesosphereLayer = new AtmosphericLayer(StringResourceIds.atmosphere_layer_mesosphere, R.color.mesosphere_bg, TuplesKt.to(stratopauseAltitude, mesopauseAltitude = Double.valueOf(85.0d)), new java.util.ArrayList<>());
        Double thermopauseAltitude;
        thermosphereLayer = new AtmosphericLayer(StringResourceIds.atmosphere_layer_thermosphere, R.color.thermosphere_bg, TuplesKt.to(mesopauseAltitude, thermopauseAltitude = Double.valueOf(600.0d)), new java.util.ArrayList<>());
        exosphereLayer = new AtmosphericLayer(StringResourceIds.atmosphere_layer_exosphere, R.color.exosphere_bg, TuplesKt.to(thermopauseAltitude, Double.valueOf(10000.0d)), new java.util.ArrayList<>());
        Double spriteTopAltitude;
        // Red sprites span 50 to 87.5, and elves continue from that 87.5 up to 95. Blue jets run
        // from 20 up to the stratosphere's top at 50.
        redSprites = new AtmosphericPhenomenon(StringResourceIds.atmosphere_phenomenon_red_sprites, TuplesKt.to(stratopauseAltitude, spriteTopAltitude = Double.valueOf(87.5d)), R.color.red_sprites_primary, 0);
        Double jetBottomAltitude;
        blueJets = new AtmosphericPhenomenon(StringResourceIds.atmosphere_phenomenon_blue_jets, TuplesKt.to(jetBottomAltitude = Double.valueOf(20.0d), stratopauseAltitude), R.color.blue_jets_primary, 0);
        elves = new AtmosphericPhenomenon(StringResourceIds.atmosphere_phenomenon_elves, TuplesKt.to(spriteTopAltitude, Double.valueOf(95.0d)), R.color.elves_primary, 0);
        // The last argument is 1 only for noctilucent (76 to 85) and nacreous (20 to 30); every
        // other phenomenon passes 0.
        noctilucent = new AtmosphericPhenomenon(StringResourceIds.atmosphere_phenomenon_noctilucent, TuplesKt.to(Double.valueOf(76.0d), mesopauseAltitude), R.color.noctilucent_primary, 1);
        nacreous = new AtmosphericPhenomenon(StringResourceIds.atmosphere_phenomenon_nacreous, TuplesKt.to(jetBottomAltitude, Double.valueOf(30.0d)), R.color.nacreous_primary, 1);
        // Gigantic (15 to 90) and halos (40 to 60) take fresh bounds and share no boundary
        // objects.
        gigantic = new AtmosphericPhenomenon(StringResourceIds.atmosphere_phenomenon_gigantic, TuplesKt.to(Double.valueOf(15.0d), Double.valueOf(90.0d)), R.color.gigantic_jets_primary, 0);
        halos = new AtmosphericPhenomenon(StringResourceIds.atmosphere_phenomenon_halos, TuplesKt.to(Double.valueOf(40.0d), Double.valueOf(60.0d)), R.color.halos_primary, 0);
        Double lowCloudTop;
        // The cloud bands stack without gaps: low 0–2, medium 2–6, and high 6–20, where 20 is also
        // the bottom of blue jets and nacreous.
        lowCloud = new AtmosphericPhenomenon(StringResourceIds.atmosphere_phenomenon_low_cloud, TuplesKt.to(groundAltitude, lowCloudTop = Double.valueOf(2.0d)), R.color.grey_60, 0);
        Double mediumCloudTop;
        mediumCloud = new AtmosphericPhenomenon(StringResourceIds.atmosphere_phenomenon_medium_cloud, TuplesKt.to(lowCloudTop, mediumCloudTop = Double.valueOf(6.0d)), R.color.grey_40, 0);
        highCloud = new AtmosphericPhenomenon(StringResourceIds.atmosphere_phenomenon_high_cloud, TuplesKt.to(mediumCloudTop, jetBottomAltitude), R.color.grey_20, 0);
        layers = CollectionsKt.listOf(new AtmosphericLayer[]{troposphereLayer, stratosphereLayer, mesosphereLayer, thermosphereLayer, exosphereLayer});
        // The list holds eight entries in this order, which is the order getPhenomena hands to
        // callers.
        phenomena = CollectionsKt.listOf(new AtmosphericPhenomenon[]{redSprites, blueJets, elves, noctilucent, nacreous, lowCloud, mediumCloud, highCloud});
    }

    /**
     * Returns the same shared list instance on every call.
     */
    public static final List getPhenomena() {
        return phenomena;
    }
}
