/*
 * Request body that carries a list of screenshot ids, a type and a user id, which Gson serializes
 * under snake_case keys.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteCheatsRequestBean {
    /**
     *	用户的ID
     */
    @SerializedName("create_user")
    private int create_user;

    @SerializedName("type")
    private int type;

    @SerializedName("screenshot_ids")
    private List<Integer> screenshot_ids;

    /**
     * The arguments arrive as ids, type, user and are stored in a different order. For example,
     * new DeleteCheatsRequestBean(list, 1, 42) sets type 1 and create_user 42. The list reference
     * is kept as given rather than copied, so later changes to the caller's list show up in the
     * request.
     */
    public DeleteCheatsRequestBean(List<Integer> ids, int type, int createUser) {
        this.create_user = createUser;
        this.screenshot_ids = ids;
        this.type = type;
    }

    public int getCreate_user() {
        return create_user;
    }

    public void setCreate_user(int create_user) {
        this.create_user = create_user;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Integer> getScreenshot_ids() {
        return screenshot_ids;
    }

    public void setScreenshot_ids(List<Integer> screenshot_ids) {
        this.screenshot_ids = screenshot_ids;
    }
}
