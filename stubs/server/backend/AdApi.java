/*
 * Stand-in for the app's backend server (not part of the app): the ad slots on port 9999
 * (/ad/adver …). Each record of the "ads" table names its slot (open = guide pages, submenu,
 * activity, tenement, seller, life) and its picture.
 */
package backend;

class AdApi extends Api {

    @Override
    protected void routes() {
        on(9999, "/ad/adver/getAdverType", q -> ok().data(table("ads").all()));
    }
}
