/* Stand-in of the host platform's business exception. */
package kd.bos.exception;

public class KDBizException extends RuntimeException {
}
