// MakeResources: writes every resource the game reads from /res/ into src/main/resources/res/:
// the 16 .dat tables (placeholder content, byte layouts as the readers in src/main/java parse
// them), blank transparent PNG images (".img" files are PNGs) and a silent MIDI track per music
// name. Run from the project root with: java tools/MakeResources.java
// The Chinese placeholder words (quest page, class, item, affix, effect, set, skill, monster...)
// are unicode escapes, so this file is ASCII and compiles the same under any locale.
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import javax.imageio.ImageIO;

public class MakeResources {
    static final File DIR = new File("src/main/resources/res");
    static ByteArrayOutputStream buf;
    static DataOutputStream out;

    // Every animation name the code asks for (getAnimation, Enemy/Minion/effect constructors,
    // hero bodies and overlays); "" is the hero-select sprite. Monster looks are added below.
    static final String[] ANIMS = { "", "n111.xma", "j1.xma", "NT3.xma", "f1.xma", "LR1.xma", "g1.xma",
        "DEADknight.xma", "levelup.xma", "BladeHit.xma", "FireHit.xma", "IceHit.xma", "ThunderHit.xma",
        "smock.xma", "CreateMonster.xma", "arrow_comm.xma", "effect_bosssiwang.xma", "jb.xma",
        "ZTYUN.xma", "ZTICE.xma", "GHHOY.xma", "dg111.xma", "jtjl.xma", "door-02.xma", "exita.xma",
        "miniicon.xma", "SourceSmall.xma", "SourceLarge.xma", "SourceBack.xma", "SourceBall.xma",
        "MAP-chengzhen09.xma", "MAP-chengzhen10.xma", "shimengshi.xma", "boss6.xma", "BLACKDC.xma",
        "BKHQ.xma", "BZMAX.xma", "e_29.xma", "effect_boss3.xma", "effect_boss4.xma",
        "effect_boss4_01.xma", "effect_boss5.xma", "effect_boss6_2a.xma", "effect_boss6_3.xma",
        "FSJNH1.xma", "FSJNH1BZ.xma", "FSJNH2.xma", "FSJNL1k.xma", "FSJNL2.xma", "FSJNb2o3.xma",
        "yunshi.xma", "YANWU.xma", "SHITOU.xma", "HX.xma", "MAX1.xma" };

    // Blank images: name, width, height (1x1 where the code does not depend on the size).
    static final Object[][] IMAGES = { { "qq.png", 1, 1 }, { "sp.png", 1, 1 }, { "cp.png", 1, 1 },
        { "main_left", 1, 1 }, { "main_right", 1, 1 }, { "ui_top", 1, 1 }, { "ui_title", 80, 16 },
        { "ui_texture", 1, 1 }, { "ui_cursor", 16, 16 }, { "ui_cursorw", 20, 20 }, { "ui_cursorz", 16, 16 },
        { "ui_bag", 60, 20 }, { "item_back", 120, 20 }, { "item_icon", 624, 16 }, { "ui_main", 140, 20 },
        { "ui_command", 72, 18 }, { "ui_skill_icon", 600, 40 }, { "ui_skill_background", 1, 1 },
        { "ui_point_button", 22, 11 }, { "word", 130, 52 }, { "item_diff", 237, 62 }, { "ui_tanhao", 1, 1 },
        { "coverArrow", 12, 9 }, { "number_large", 156, 15 }, { "number_midd", 120, 11 },
        { "number_small", 96, 8 }, { "number_miss", 1, 1 }, { "create_background", 1, 1 },
        { "FM", 240, 320 }, { "anykey", 1, 1 }, { "cover_effect", 61, 160 }, { "coverWord", 204, 17 },
        { "story0", 1, 1 }, { "story1", 1, 1 }, { "photo_4", 1, 1 }, { "town_background", 240, 320 },
        { "MAP-chengzhen11", 1, 1 }, { "world_background", 240, 320 }, { "world_icon", 1, 1 },
        { "world_mini_stage", 128, 384 }, { "battle_top_background", 1, 1 }, { "battle_top_texture", 1, 1 },
        { "battle_top_exp", 1, 1 }, { "ui_hero_point", 1, 1 }, { "ui_lv", 1, 1 },
        { "battle_bottom_background", 1, 1 }, { "battle_bottom_hp", 1, 1 }, { "ui_helth_bottle", 1, 1 },
        { "word-MAP4", 1, 1 }, { "hero_face", 90, 43 }, { "lianji", 43, 23 }, { "bonus_box", 66, 24 },
        { "room_tiles", 720, 24 } };

    static final String[] MUSIC = { "cover", "town", "world", "dc", "sl", "dx", "ys", "ry", "sd" };

    // Monster look (monsterbase index) per monster id: ids of a family of three share one look,
    // the six named bosses 18..23 have looks 6..11, ranked copies 24..42 reuse their family's look.
    static final int[] LOOK = { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 7, 8, 9, 10, 11,
        0, 1, 3, 4, 0, 2, 2, 1, 4, 5, 4, 3, 3, 0, 5, 4, 2, 5, 0 };
    // Boss id per area; the last area of each three-area node gets one of the named bosses 18..23.
    static final int[] BOSS = { 24, 25, 26, 27, 18, 28, 29, 30, 31, 19, 32, 33, 34, 20, 35, 36, 37, 21,
        38, 39, 40, 22, 41, 42, 23, 24 };
    // Door mask (1 top, 2 bottom, 4 left, 8 right) -> room tile (TowerSprite.SHAPES).
    static final int[] TILE = { 0, 4, 2, 14, 3, 8, 7, 12, 1, 6, 5, 9, 13, 10, 11, -1 };

    public static void main(String[] args) throws Exception {
        DIR.mkdirs();

        begin(96); // tail.dat: kind, text, title, next page (0 = single page)
        for (int i = 0; i < 96; i++) { b(i % 14); utf("\u4efb\u52a1\u9875" + i); b(i % 13); b(0); }
        end("tail.dat");

        begin(3); // herobase.dat: starting cards c*9..c*9+4, STR/AGI/INT/END, HP and energy bases
        for (int c = 0; c < 3; c++) {
            utf("\u804c\u4e1a" + (c + 1)); utf("\u804c\u4e1a\u8bf4\u660e" + (c + 1)); utf("\u804c\u4e1a\u4ecb\u7ecd" + (c + 1));
            for (int e = 0; e < 5; e++) s16(c * 9 + e);
            for (int k = 0; k < 4; k++) b(5);
            b(10); b(10);
        }
        end("herobase.dat");

        begin(180); // itembase.dat: name, group (equip slot), kind (class), icon
        for (int j = 0; j < 180; j++) {
            int k = j < 135 ? j % 9 : j < 153 ? (j - 135) % 6 : (j - 153) % 9;
            int cls = j < 135 ? (j / 9) % 3 : j < 153 ? (j - 135) / 6 : (j - 153) / 9;
            int grp = k % 5;
            utf("\u7269\u54c1" + j); b(grp); b(cls);
            b(grp == 0 ? cls * 17 + (j / 27) % 5 : 5 + cls * 4 + grp - 1); // weapons: 0-4, 17-21, 34-38
        }
        end("itembase.dat");

        // itemvalue.dat: base, tier, min bonus, growth, price, drop window, unused. Index =
        // difficulty*180 + j; tiers 1, 13, 25, 37, 49 (+25 per difficulty) keep every shop window
        // [hero level, +15] stocked.
        begin(540);
        for (int i = 0; i < 540; i++) {
            int j = i % 180, tier = 1 + 12 * ((j % 135) / 27) + 25 * (i / 180);
            s16(j); b(tier); s16(tier); b(1); out.writeInt(100 * tier); b(0); b(0);
        }
        end("itemvalue.dat");

        begin(1); s16(0); s16(999); end("itemdrop.dat"); // one level window for every item

        begin(108); // itemfix.dat: name, min, max, description, tier or set index, group mask
        for (int t = 0; t < 108; t++) {
            utf((t < 63 ? "\u8bcd\u7f00" : "\u7279\u6548") + t); s16(1); s16(2);
            utf(t < 63 ? "\u5c5e\u6027+|v" : "\u7279\u6548" + t); b(0); b(0x7F); // Gem.SCALE covers 0..62 only
        }
        end("itemfix.dat");

        begin(1); utf("\u5957\u88c50"); for (int e = 0; e < 5; e++) s16(179); b(81); end("itemset.dat");

        begin(30); // skillbase.dat
        for (int s = 0; s < 30; s++) {
            boolean two = in(s, 3, 4, 8, 26, 27); // the skills with an effect 1 (ActionItem.effectSlots)
            utf("\u6280\u80fd" + s); utf(""); utf(two ? "\u6548\u679c|0,|1" : "\u6548\u679c|0"); b(1); b(1); b(1);
            utf(two ? "\u4e0b\u7ea7|0,|1" : "\u4e0b\u7ea7|0");
            out.writeBoolean(in(s, 0, 1, 2, 9, 12, 16, 19, 20, 21, 24, 25, 26, 28, 29)); // cast by key
            out.writeBoolean(in(s, 3, 4, 5, 13, 14, 15, 22, 23)); // passive
            b(-1); b(0);
        }
        end("skillbase.dat");

        begin(35); // skillvalue.dat: levels 1..23
        for (int r = 0; r < 35; r++) for (int l = 1; l <= 23; l++) s16(l);
        end("skillvalue.dat");

        begin(12); // monsterbase.dat: look, move type, aura x/y, hit-box height/x/y
        for (int m = 0; m < 12; m++) { utf("monster" + m + ".xma"); b(0); for (int k = 0; k < 5; k++) b(16); }
        end("monsterbase.dat");

        begin(43); // monstervalue.dat: name, look, HP base, attack base, 3rd stat, HP/attack/3rd steps, stat row
        for (int id = 0; id < 43; id++) {
            utf("\u602a\u7269" + id); b(LOOK[id]); s16(id < 18 ? 10 : 30); b(1); b(0); s16(2); b(1); b(0); b(0);
        }
        end("monstervalue.dat");

        begin(26); // battle.dat: map size, theme, 3 monsters + boss, min and max level
        for (int a = 0; a < 26; a++) {
            int f = 3 * (a % 6);
            b(Math.min(3, a / 7)); b(a * 6 / 26); b(f); b(f + 1); b(f + 2); b(BOSS[a]); b(1 + 3 * a); b(3 + 3 * a);
        }
        end("battle.dat");

        begin(24); // stage.dat: background, layer, top gate x, bottom gate x
        for (int i = 0; i < 24; i++) { utf("room" + i / 4); b(0); s16(240); s16(240); }
        end("stage.dat");

        begin(6); // background.dat: 480x320, one frame at 100% scroll, no parts, no points
        for (int l = 0; l < 6; l++) { utf("room" + l); s16(480); s16(320); b(1); s16(100); s16(100); b(0); b(0); }
        end("background.dat");

        int[][] sizes = { { 3, 3 }, { 5, 3 }, { 6, 4 }, { 6, 6 } };
        begin(16); // map.dat: comb-shaped mazes; variants 1/2 spine on the top/bottom row, 3/4 left/right column
        for (int[] sz : sizes) for (int v = 1; v <= 4; v++) {
            int w = sz[0], h = sz[1];
            utf(w + "X" + h + "-" + v + ".xmm"); s16(24); s16(24); s16(w); s16(h); b(1); utf("room_tiles.png");
            boolean vert = v <= 2;
            int spine = v == 1 || v == 3 ? 0 : vert ? h - 1 : w - 1;
            for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) {
                int m = 0;
                if (vert || x == spine) m |= (y > 0 ? 1 : 0) | (y < h - 1 ? 2 : 0);
                if (!vert || y == spine) m |= (x > 0 ? 4 : 0) | (x < w - 1 ? 8 : 0);
                if (w == 3) m = y > 0 || x > 1 ? 0 : x == 0 ? 8 : 4; // 3X3 (area 0): start and boss room only, short enough to play in a test
                s16(TILE[m]);
            }
        }
        end("map.dat");

        begin(ANIMS.length + 12); // animation.dat: no frames, one empty cell, 32 sequences x 16 entries
        for (int i = 0; i < ANIMS.length + 12; i++) {
            utf(i < ANIMS.length ? ANIMS[i] : "monster" + (i - ANIMS.length) + ".xma");
            b(0); b(1); b(0); b(32);
            for (int q = 0; q < 32; q++) { b(16); for (int e = 0; e < 16; e++) { b(0); s16(0); b(0); } }
        }
        end("animation.dat");

        for (int i = 0; i < 3; i++) { image("photo" + i, 1, 1); image("statue" + i, 1, 1); }
        for (int i = 0; i < 5; i++) image("npc" + i, 1, 1);
        for (int i = 0; i < 12; i++) image("monster_face_" + i, 1, 1);
        for (Object[] im : IMAGES) image((String) im[0], (Integer) im[1], (Integer) im[2]);

        // Silent MIDI: format 0, one track, 480 ticks per beat, end of track after 1920 ticks.
        byte[] midi = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 1, (byte) 0xE0,
            'M', 'T', 'r', 'k', 0, 0, 0, 5, (byte) 0x8F, 0, (byte) 0xFF, 0x2F, 0 };
        for (String m : MUSIC) write("music_" + m + ".mid", midi);
    }

    static boolean in(int v, int... set) {
        for (int s : set) if (s == v) return true;
        return false;
    }

    static void begin(int count) throws Exception {
        buf = new ByteArrayOutputStream();
        out = new DataOutputStream(buf);
        s16(count);
    }

    static void end(String name) throws Exception { write(name, buf.toByteArray()); }
    static void b(int v) throws Exception { out.writeByte(v); }
    static void s16(int v) throws Exception { out.writeShort(v); }
    static void utf(String s) throws Exception { out.writeUTF(s); }

    // A name with an extension is written as given; any other gets ".img" (content is a PNG).
    static void image(String name, int w, int h) throws Exception {
        File f = new File(DIR, name.contains(".") ? name : name + ".img");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", f);
    }

    static void write(String name, byte[] data) throws Exception {
        try (FileOutputStream f = new FileOutputStream(new File(DIR, name))) { f.write(data); }
    }
}
