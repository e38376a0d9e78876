package gson.config.bean.local;

/**
 * A/B test tags of one rota (traffic split) of the ad config, added to the reports of that rota.
 */
public class AdzTag {
    /**
     * Key of this tag in the facade's rota map; both test tags default to empty.
     */
    public int rotaId;
    public String rotaTest = "";
    public String groupTest = "";

    public String getRotaTest() {
        return rotaTest;
    }

    public String getGroupTest() {
        return groupTest;
    }
}
