/*
 * Body of an impression report: Gson writes the unit id as "unit_id" and the price as "price",
 * both as integers.
 */
package requests;

import com.google.gson.annotations.SerializedName;

public class ImpressionRequest {
    @SerializedName("unit_id")
    public int unitId;

    @SerializedName("price")
    public int price;

    public ImpressionRequest(int unitId, int price) {
        this.unitId = unitId;
        this.price = price;
    }
}
