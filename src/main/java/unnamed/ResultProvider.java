package unnamed;

public interface ResultProvider {
    ResultFuture getFuture();
}
