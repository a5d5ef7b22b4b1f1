/*
 * Looks up a family by id and parses the reply into one FamilyInfo. Its public fields carry the
 * family's details and its manager list to the callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.FamilyMemberInfo;
import com.galmeto.meshow.struct.FamilySpecificInfo;

import java.util.ArrayList;

/**
 * Gets a family's details ("specificInfo") and its managers ("managerList", the leader first).
 */
public class GetFamilyInfoReq extends HttpTask<ObjectValueParser<GetFamilyInfoReq.FamilyInfo>> {

    /**
     * A plain holder with public fields that the parser fills from the reply.
     */
    public static class FamilyInfo {
        public FamilySpecificInfo specificInfo;
        public ArrayList<FamilyMemberInfo> managerList;
    }

    public GetFamilyInfoReq(Context context, int familyId, IHttpCallback<ObjectValueParser<FamilyInfo>> callback) {
        super(context, callback);
        param("familyId", familyId);
    }

    @Override
    public int getRequestType() {
        return 10008007;
    }

    @Override
    public ObjectValueParser<FamilyInfo> getParser() {
        // Built as an anonymous subclass with no Class or Type argument, unlike
        // GetMovieOrderListReq. The FamilyInfo type argument is therefore kept in the subclass's
        // generic signature.
        return new ObjectValueParser<FamilyInfo>() {
        };
    }
}
