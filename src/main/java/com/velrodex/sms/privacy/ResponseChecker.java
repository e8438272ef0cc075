package com.velrodex.sms.privacy;

import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.ui.base.AppLog;

import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthenticationException;

/**
 * Turns the error status of an answered HttpRequest into the exception the callers catch, with the
 * same mapping as RestClient's own requests (401 sign-in refused, 402 not paid, 406 not activated,
 * 409 conflict with the reply body as message, 403/510 refused, 412 limit reached, 503 server
 * unavailable, 204 no content). Any other status passes.
 */
public final class ResponseChecker {

    public static final ResponseChecker INSTANCE = new ResponseChecker();

    private ResponseChecker() {
    }

    public void checkResponse(HttpRequest response) throws Exception {
        int statusCode = response.getStatusCode();
        AppLog.logMessage("hc", "response code :" + statusCode);
        switch (statusCode) {
            case HttpStatus.SC_UNAUTHORIZED:
                throw new AuthenticationException("not authorized");
            case HttpStatus.SC_PAYMENT_REQUIRED:
                throw new PaymentRequiredException("no payment");
            case HttpStatus.SC_NOT_ACCEPTABLE:
                throw new UserNotActivatedException("user not actived");
            case HttpStatus.SC_CONFLICT:
                throw new ConflictException(response.getBody());
            case HttpStatus.SC_FORBIDDEN:
            case 510: // RestClient.ERROR_CODE_DENIED
                throw new ReplyParseException(response.hasBody() ? response.getBody() : "");
            case HttpStatus.SC_PRECONDITION_FAILED:
                throw new ReplyFailureException("reach max number limit");
            case HttpStatus.SC_SERVICE_UNAVAILABLE:
                throw new FormatException("server unavailable");
            case HttpStatus.SC_NO_CONTENT:
                throw new NoContentException("no content");
            default:
                break;
        }
    }

    public void checkGetResult(HttpRequest request) throws Exception {
        checkResponse(request);
    }

    public void checkPostResult(HttpRequest request) throws Exception {
        checkResponse(request);
    }

    public void checkDownloadResult(HttpRequest request) throws Exception {
        checkResponse(request);
    }

    public void checkUploadResult(HttpRequest request) throws Exception {
        checkResponse(request);
    }
}
