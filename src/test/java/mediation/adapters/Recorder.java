/*
 * Helpers for the adapter tests. of turns each AdapterListener callback into a string appended to
 * the given list, and unit builds an AdUnit with a chosen name. The price passed to onOpened is
 * dropped, so the tests compare only the order of events and the unit names.
 */
package mediation.adapters;

import java.util.List;

import config.AdUnit;

/** Writes what an adapter reports as "event unitname". */
class Recorder {

    static AdapterBase.AdapterListener of(List<String> reported) {
        return new AdapterBase.AdapterListener() {
            public void onCached(AdUnit unit) {
                reported.add("cached " + unit.name);
            }

            public void onFailed(AdUnit unit) {
                reported.add("failed " + unit.name);
            }

            public void onOpened(AdUnit unit, String price) {
                reported.add("opened " + unit.name);
            }

            public void onClosed(AdUnit unit) {
                reported.add("closed " + unit.name);
            }

            public void onClicked(AdUnit unit) {
                reported.add("clicked " + unit.name);
            }
        };
    }

    /**
     * Only the name varies; id "1" and price "10" are the same for every unit, so assertions tell
     * units apart by name alone.
     */
    static AdUnit unit(String name) {
        AdUnit unit = new AdUnit();
        unit.id = "1";
        unit.name = name;
        unit.price = "10";
        return unit;
    }
}
