/*
 * A Gson-mapped response to a sent report, with each field bound to a snake_case JSON key. The
 * boxed types leave a field null when its key is missing, so success must be checked before
 * unboxing. toString prints each field on its own line.
 */
package app.report.model;

import com.google.gson.annotations.SerializedName;

/**
 *
 * сущность ответа на отчет
 */
public class ReportResponse {
    @SerializedName("offer_url")
    public String offerUrl;

    @SerializedName("offer_start_page")
    public String offerStartPage;

    @SerializedName("success")
    public Boolean success;

    @SerializedName("server_id")
    public Integer serverId;

    @Override
    public String toString() {
        return "\nResponseModel {" +
                "\nsuccess=" + success +
                "\nofferUrl='" + offerUrl + '\'' +
                "\nofferStartPage='" + offerStartPage + '\'' +
                "\nserverId=" + serverId +
                "\n" + '}';
    }
}
