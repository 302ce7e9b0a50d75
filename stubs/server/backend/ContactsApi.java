/*
 * Stand-in for the app's backend server (not part of the app): contacts on port 9998
 * (/uc/contacts …): friends and neighbours.
 *
 * A user's friends are the ids in the user's "friendid" (comma-joined, kept on both users).
 * Neighbours are the other residents of the user's community who are not friends yet.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class ContactsApi extends Api {

    @Override
    protected void routes() {
        on(9998, "/uc/contacts/getFriend", q -> {
            JSONObject u = user(q.s("userid"));
            return ok().data(views(usersIn(u.getString("friendid"))));
        });

        on(9998, "/uc/contacts/getMyNeighbourhood", q -> {
            JSONObject u = user(q.s("userid"));
            return ok().data(views(neighbours(u)));
        });
    }

    /** The other residents of the user's community, friends left out. */
    static List<JSONObject> neighbours(JSONObject u) {
        int community = u.getIntValue("smallareaid");
        return table("users").where(x -> community > 0
                && x.getIntValue("smallareaid") == community
                && x.getIntValue("usertype") != -1
                && !x.getString("id").equals(u.getString("id"))
                && !csvHas(u.getString("friendid"), x.getString("id")));
    }
}
