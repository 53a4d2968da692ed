package unnamed;

public interface i91<T1, T2, R> {

        @w81
        R apply(@w81 T1 t1, @w81 T2 t2) throws Exception;
    }
