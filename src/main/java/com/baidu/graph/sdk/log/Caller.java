/*
 * Maps each caller constant to a fixed integer code and back. Each constant passes its code to the
 * constructor, and getValue reads it. The reverse lookup lives in the nested Companion, which is
 * reached through one static Companion instance and through a static fromValue that forwards to
 * it. The lookup is a hand-written switch, not a scan of values(), so the codes and the cases must
 * be kept in step by hand.
 */
package com.baidu.graph.sdk.log;

public enum Caller {

    unknown(-1),

    home_icon(0),

    wise(1),

    short_cut(2),

    other(3),

    noti(4),

    result_icon(5),

    card(6),

    fe_card(7),

    plg_center(8),

    wallet(9),

    qr_login(10),

    home_menu(11),

    add_firend(12),

    web_image(13),

    clk_web_image(14),

    feed_image(15),

    clk_feed_image(16),

    feed_image_unknown(17),

    clk_feed_image_unknown(18),

    share_bike(19),

    web_tips(20),

    personal_center(21),

    web_tips_bubble(22);



    /**
     * Unknown uses -1, and the other constants run from 0 to 22 with no gaps.
     */
    private final int value;

    private Caller(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * 通过value值获取Caller，未知值返回unknown
         * @param value value值
         * @return Caller
         */
        public final Caller fromValue(int value) {
            // Each case mirrors one constant's code, so fromValue(getValue()) gives back the same
            // constant; for example, 9 gives wallet. A new constant needs its own case here.
            switch (value) {
                case 0:
                    return home_icon;
                case 1:
                    return wise;
                case 2:
                    return short_cut;
                case 3:
                    return other;
                case 4:
                    return noti;
                case 5:
                    return result_icon;
                case 6:
                    return card;
                case 7:
                    return fe_card;
                case 8:
                    return plg_center;
                case 9:
                    return wallet;
                case 10:
                    return qr_login;
                case 11:
                    return home_menu;
                case 12:
                    return add_firend;
                case 13:
                    return web_image;
                case 14:
                    return clk_web_image;
                case 15:
                    return feed_image;
                case 16:
                    return clk_feed_image;
                case 17:
                    return feed_image_unknown;
                case 18:
                    return clk_feed_image_unknown;
                case 19:
                    return share_bike;
                case 20:
                    return web_tips;
                case 21:
                    return personal_center;
                case 22:
                    return web_tips_bubble;
            }
            // Reached for -1 and for any code without a case, such as 23, so the result is never
            // null.
            return unknown;
        }
    }

    public static final Companion Companion = new Companion();

    /** The same lookup for Kotlin callers, which reach statics by the class name. */
    public static Caller fromValue(int value) {
        return Companion.fromValue(value);
    }
}
