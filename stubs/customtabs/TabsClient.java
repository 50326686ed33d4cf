// Stand-in for the browser helper's client: the service it talks to.
package customtabs;

import aidl.TabsService;

public class TabsClient {
    public final TabsService service;

    public TabsClient(TabsService service) {
        this.service = service;
    }
}
