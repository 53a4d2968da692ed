package unnamed;

public interface i71<T, R> {

        @w81
        R a(@w81 h71<T> upstream);
    }
