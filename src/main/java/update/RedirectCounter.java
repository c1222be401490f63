package update;

import com.telraren.eitvplay.util.update.DownloadService;

import java.util.function.BiFunction;

public final class RedirectCounter implements BiFunction {
    public final int mode;

    public RedirectCounter(int i) {
        this.mode = i;
    }

    // T = String
    // U = Integer
    // Return type = Integer
    /*
        v1 = provided URL
        valNew = provided Integer or null
     */
    public final Object apply(Object v1, Object valNew) {
        String key = (String) v1;
        Integer count = (Integer) valNew;
        switch (mode) {
            case 0: {
                int i = DownloadService.initialFlag;
                if (count != null) {
                    return Integer.valueOf(count.intValue() + 1);
                }
                return 1;
            }
            default:
                if (count != null) {
                    return Integer.valueOf((count.intValue() + 1));
                }
                return 1;
        }
    }
}
