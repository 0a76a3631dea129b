/*
 * Body of a select call, which Gson sends as the list of unit ids under "unit_ids".
 */
package requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SelectRequest {
    @SerializedName("unit_ids")
    public List<Integer> unitIds;

    public SelectRequest(List<Integer> unitIds) {
        this.unitIds = unitIds;
    }
}
