// Stand-in for the browser helper's client of a bound service.
package customtabs;

import aidl.TabsService;

public class BoundClient extends TabsClient {
    public BoundClient(TabsService service) {
        super(service);
    }
}
