package unnamed; public interface GroupHandler {}
