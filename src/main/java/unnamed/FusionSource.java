package unnamed;

public interface FusionSource<T> extends SimpleQueue<T> {

        int FUSION_STATE_0 = 0;
        int FUSION_STATE_1 = 1;
        int FUSION_STATE_2 = 2;

        int FUSION_STATE_3 = 3;
        int FUSION_STATE_4 = 4;

        /**
         * Requests a fusion mode and returns the established fusion mode.
         * @param mode the mode requested
         * @return the actual mode established
         */
        int requestFusion(int mode);
    }
