/*
 * Carries a member record and that member's collected routes, both mapped by Gson from the reply,
 * with plain accessors and no logic of its own.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.model.user.User;
import com.google.gson.annotations.Expose;

import java.util.List;

public class UserCollectResponse extends BaseResponse {
    @Expose
    private User memberInfo;
    @Expose
    private List<Route> memberRouteList;

    public User getMemberInfo() {
        return memberInfo;
    }

    public List<Route> getMemberRouteList() {
        return memberRouteList;
    }

    public void setMemberInfo(User memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setMemberRouteList(List<Route> memberRouteList) {
        this.memberRouteList = memberRouteList;
    }

}
