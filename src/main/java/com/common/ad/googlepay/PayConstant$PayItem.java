/*
 * Defines the fixed catalogue of store products as enum constants. Each constant holds a product
 * type, a store product id, display title, description, price string and sku. The two static
 * lookups scan every constant linearly: one maps a payId to its constant, the other maps an sku to
 * its payId. Each payId in the list is distinct, so the first match found is the only match.
 */
package com.common.ad.googlepay;

public enum PayConstant$PayItem {
    /**
     * Arguments follow the constructor order: type, payId, title, des, price, sku. In every
     * constant the payId and sku are the same string.
     */
    a_advancedpack(1, "ball.sort.water.puzzle.advancedpack", "Advanced Pack", "Buy 8000 coins and 25 items",  "35.99", "ball.sort.water.puzzle.advancedpack"),
    a_valuepack(1, "ball.sort.water.puzzle.valuepack", "Value Pack", "Buy 6000 coins and 15 items",  "25.99", "ball.sort.water.puzzle.valuepack"),
    a_11000coins(1, "classic.word.games.search.cross.connect.11000coins", "11000 COINS", "Buy 11000 coins and get 20% bonus",  "49.99", "classic.word.games.search.cross.connect.11000coins"),
    a_1100coins(1, "classic.word.games.search.cross.connect.1100coins", "1100 COINS", "Buy 1100 coins",  "4.99", "classic.word.games.search.cross.connect.1100coins"),
    a_22000coins(1, "classic.word.games.search.cross.connect.22000coins", "22000 COINS", "Buy 22000 coins and get 30% bonus",  "99.99", "classic.word.games.search.cross.connect.22000coins"),
    a_2200coins(1, "classic.word.games.search.cross.connect.2200coins", "2200 COINS", "Buy 2200 coins",  "9.99", "classic.word.games.search.cross.connect.2200coins"),
    a_220coins(1, "classic.word.games.search.cross.connect.220coins", "220 COINS", "Buy 220 coins",  "0.99", "classic.word.games.search.cross.connect.220coins"),
    a_4400coins(1, "classic.word.games.search.cross.connect.4400coins", "4400 COINS", "Buy 4400 coins and get 10% bonus",  "19.99", "classic.word.games.search.cross.connect.4400coins"),
    a_brilliantpack(1, "classic.word.games.search.cross.connect.brilliantpack", "BRILLIANT PACK", "Buy 10000 coins and 99 items",  "54.99", "classic.word.games.search.cross.connect.brilliantpack"),
    a_doublecoins1(1, "classic.word.games.search.cross.connect.doublecoins1", "DOUBLE COINS", "Buy 1000 coins and 9 items",  "4.99", "classic.word.games.search.cross.connect.doublecoins1"),
    a_doublecoins2(1, "classic.word.games.search.cross.connect.doublecoins2", "DOUBLE COINS B", "Buy 2300 coins and 18 items",  "9.99", "classic.word.games.search.cross.connect.doublecoins2"),
    a_doublecoins3(1, "classic.word.games.search.cross.connect.doublecoins3", "DOUBLE COINS C", "Buy 4000 coins and 45 items",  "19.99", "classic.word.games.search.cross.connect.doublecoins3"),


    /**
     * Constants from here use the ball.sort.water.puzzle prefix. The block above mixes that prefix
     * with classic.word.games.search.cross.connect, so the constant name alone does not tell which
     * prefix a product uses.
     */
    a_savingpot(1, "ball.sort.water.puzzle.savingpot", "Saving Pot", "Open a piggy bank containing 1000 coins",  "2.99", "ball.sort.water.puzzle.savingpot"),
    a_prestigepack(1, "ball.sort.water.puzzle.prestigepack", "Prestige Pack", "Buy23000 coins and 80items",  "99.99", "ball.sort.water.puzzle.prestigepack"),
    a_deluxepack(1, "ball.sort.water.puzzle.deluxepack", "Deluxe pack", "Buy12000 coins and 30items",  "49.99", "ball.sort.water.puzzle.deluxepack"),
    /**
     * Title and description here say 2400 coins while the constant name and payId say 1700coins.
     * Lookups only compare payId and sku, so editing title or des changes no lookup result.
     */
    a_1700coins(1, "ball.sort.water.puzzle.1700coins", "2400 coins", "Buy 2400 coins",  "7.99", "ball.sort.water.puzzle.1700coins"),
    a_200coins(1, "ball.sort.water.puzzle.200coins", "Starter pack", "Buy 200 coins",  "0.99", "ball.sort.water.puzzle.200coins"),
    a_3500coins(1, "ball.sort.water.puzzle.3500coins", "5300 coins", "Buy 5300 coins",  "15.99", "ball.sort.water.puzzle.3500coins"),
    a_400coins(1, "ball.sort.water.puzzle.400coins", "400 coins", "Buy 400 coins",  "1.99", "ball.sort.water.puzzle.400coins"),
    a_800coins(1, "ball.sort.water.puzzle.800coins", "1000 coins", "Buy 1000 coins",  "3.99", "ball.sort.water.puzzle.800coins"),
    a_brilliantpack_1(1, "ball.sort.water.puzzle.brilliantpack", "Brilliant Pack", "Buy 3500 coins and 36 items",  "15.99", "ball.sort.water.puzzle.brilliantpack"),
    a_largepack(1, "ball.sort.water.puzzle.largepack", "Large Pack", "Buy 400 coins and 6 items",  "3.99", "ball.sort.water.puzzle.largepack"),
    a_megapack(1, "ball.sort.water.puzzle.megapack", "Mega Pack", "Buy 1700 coins and 18 items",  "9.99", "ball.sort.water.puzzle.megapack"),
    /**
     * a_removeads is the only constant with type 2; every other constant uses type 1.
     */
    a_removeads(2, "ball.sort.water.puzzle.removeads", "Remove Ads", "Remove pop up ads",  "7.99", "ball.sort.water.puzzle.removeads"),
    a_richpack(1, "ball.sort.water.puzzle.richpack", "Rich Pack", "Buy 800 coins and 12 items",  "6.99", "ball.sort.water.puzzle.richpack");
    // 商品类型
    public final int type;

    // 对应google play后台配置的product_id
    public final String payId;

    // 积分标题
    public final String title;

    // 积分描述
    public final String des;

    // 积分价格
    public final String price;

    // google play商店sku
    public final String sku;

    /**
     * All six fields are final and set only here, so a product's data can be changed only by
     * editing its constant.
     */
    PayConstant$PayItem(int type, String payId, String title, String des, String price, String sku) {
        this.type = type;
        this.payId = payId;
        this.title = title;
        this.des = des;
        this.price = price;
        this.sku = sku;
    }

    /**
     * Walks values() in declaration order, a fresh array on each call, and returns the constant
     * whose payId equals the argument.
     */
    public static PayConstant$PayItem getItemByPayId (String payId) {
        PayConstant$PayItem[] payItems = PayConstant$PayItem.values();
        for (PayConstant$PayItem payItem : payItems) {
            // equals is called on the constant's own non-null payId, so a null argument returns
            // null instead of throwing.
            if (payItem.payId.equals(payId)) {
                return payItem;
            }
        }
        // An unknown payId gives null, so callers must check the result before use.
        return null;
    }

    /**
     * Returns the payId of the constant whose sku matches. Since sku and payId are equal in every
     * constant, a hit returns its own input: "ball.sort.water.puzzle.removeads" maps to
     * "ball.sort.water.puzzle.removeads".
     */
    public static String getProductIdBySku(String sku) {
        for(PayConstant$PayItem payItem : PayConstant$PayItem.values()){
            if (payItem.sku.equals(sku)) {
                return payItem.payId;
            }
        }
        // A miss gives the empty string, not null as getItemByPayId does, so callers test it with
        // isEmpty rather than a null check.
        return "";
    }
}
