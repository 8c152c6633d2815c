/*
 * Supplies DataManager instances, building a new DataManagerImpl on every call.
 */
package tv.huan.fitness.data;

public class DataFactory {

    public static final String TAG = DataFactory.class.getSimpleName();

    public static DataManager getDataManager() {
        return new DataManagerImpl();
    }
}
