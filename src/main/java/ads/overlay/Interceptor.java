/*
 * Contract for filters over attribute values: intercept answers with a Result carrying a numeric
 * code and an optional payload that the caller acts on, and flush is the second hook each filter
 * provides.
 */
package ads.overlay;

public interface Interceptor {
    final class Result {
        public final int code;
        public final AttributeValue payload;

        public Result(int action, Attribute value) {
            this.code = action;
            this.payload = value;
        }
    }

    void flush();

    Result intercept(AttributeValue value);

    /**
     * Shared results with a null payload, so an interceptor can return a fixed code without
     * allocating.
     */
    Result RESULT_1 = new Result(1, null);
    Result RESULT_2 = new Result(2, null);
    Result RESULT_3 = new Result(3, null);
    Result RESULT_4 = new Result(4, null);
    Result RESULT_5 = new Result(5, null);
    Result RESULT_6 = new Result(6, null);
    Result RESULT_8 = new Result(8, null);
    Result RESULT_9 = new Result(9, null);
    Result RESULT_10 = new Result(10, null);
    Result RESULT_11 = new Result(11, null);
    Result RESULT_12 = new Result(12, null);
    Result RESULT_13 = new Result(13, null);
}
