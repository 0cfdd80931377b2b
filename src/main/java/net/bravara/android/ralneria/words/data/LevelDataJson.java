package net.bravara.android.ralneria.words.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One level file as it is cached (assets/kitchen.json ... house.json). An internal level names
 * its pictures and sounds as the app's resources, a downloaded one as files under
 * MainActivity.getPackPath(); backgroundSound is always a raw resource of the app.
 */
public class LevelDataJson implements Serializable {
    private static final long serialVersionUID = 5204915727634810447L;

    public String name;

    public boolean internal;

    public String base;

    public String backgroundSound;

    public ArrayList<AnimalDataJson> animals;

    /**
     * One word of the level. name is the English name, which also keys the translation of a
     * downloaded language; image_alt and sound are optional.
     */
    public static class AnimalDataJson implements Serializable {
        private static final long serialVersionUID = -6319560213844862950L;

        public String name;

        public String name_es;

        public String name_pt;

        public String image;

        public String image_alt;

        public String sound;

        public String sound_name;
    }
}
