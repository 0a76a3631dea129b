/*
 * Body of a click report, which Gson writes with the unit id as "unit_id".
 */
package requests;

import com.google.gson.annotations.SerializedName;

public class ClickRequest {
    @SerializedName("unit_id")
    public int unitId;

    public ClickRequest(int unitId) {
        this.unitId = unitId;
    }
}
