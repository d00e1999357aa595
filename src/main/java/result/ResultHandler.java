package result;

public interface ResultHandler<R> extends BaseResultHandler<R> {
}
