/*
 * Runs one incoming request on an executor thread and sends the reply over the connection the
 * request arrived on. dispatchCall chooses a thread context and hands the task to the executor,
 * answering with a fault if the executor refuses it. execute routes the request: calls on the null
 * IPID go to the registry's IRemUnknown handlers by opnum, and other calls go to the stub
 * registered for that IPID. The marshalled output is then prefixed with the fault status, any
 * authentication trailer is read for its context id, and the fragments are sent.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executable;

import java.io.IOException;

final class RequestTask implements Executable
{
  private ObjectExportRegistry registry;
  private NdrReader inputStream;
  private NdrWriter outputStream;
  private int opNum;
  private long callId;
  private int contextId;
  private Uuid ipid;
  private Uuid causalityId;
  private int authLength;
  private PduConnection responder;

  /**
   * Caller identity that dispatchCall passes to the executor together with the task.
   */
  CallerCredentials credentials;

  /**
   * Read once at class load; when true, dispatchCall runs the task under the target object's
   * thread context instead of the causality id.
   */
  private static boolean useThreadContext =
    Settings.isThreadContextEnabled();

  RequestTask(ObjectExportRegistry registry, PduConnection responder, NdrReader inputStream,
    NdrWriter outputStream, int opNum, long callId, int contextId,
    Uuid ipid, Uuid causalityId, int authLength, CallerCredentials cred)
  {
    this.responder = responder;
    this.registry = registry;
    this.inputStream = inputStream;
    this.outputStream = outputStream;
    this.opNum = opNum;
    this.callId = callId;
    this.contextId = contextId;
    this.ipid = ipid;
    this.causalityId = causalityId;
    this.authLength = authLength;
    credentials = cred;
  }

  private RequestTask()
  {
  }

  public void execute()
  {
    handleRequest();
  }

  private void handleRequest()
  {
    try
    {
      // Alignment is turned on before any handler marshals into the stream.
      outputStream.enableAlignment(true);

      // Stays null on the IRemUnknown path; only a stub dispatch can produce a fault, which
      // writeFault places ahead of the results.
      AutomationException fault = null;

      // A missing IPID raises an RpcException, which the catch below turns into an error response
      // to the caller.
      if (ipid == null)
      {
        Log.log(1, ErrorMessages.RECEIVED_A_REQUEST_WITH_NO_IPID);
        throw new RpcException(2147549459L);
      }

      // Set before dispatch so handlers see the caller's causality id; the finally block clears it
      // on every exit.
      CausalityTracker.setCurrentId(causalityId);

      if (ipid.equals(ObjectExportRegistry.getNullUuid()))
      {
        // requests on the null IPID are IRemUnknown calls handled by the registry
        switch (opNum)
        {

          case 3:
            registry.handleRemUnknown(inputStream, outputStream);
            break;

          case 4:
            registry.handleRemAddRef(inputStream, outputStream);
            break;

          case 5:
            registry.handleRemRelease(inputStream, outputStream);
            break;

          // Opnums other than 3, 4 and 5 are refused with an RpcException sent back to the caller.
          default:
            Log.log(1, ErrorMessages.translate(ErrorMessages.RECEIVED_ATTEMPT_TO_INVOKE_IREM_UNKNOWN_METHOD, Integer.toString(opNum)));
            throw new RpcException(1745L);
        }
      }
      else
      {
        ObjectStub servant = ObjectExportRegistry.findByIpid(ipid);

        // Logs both the requested IPID and the null IPID before rejecting the call.
        if (servant == null)
        {
          Log.log(1, ErrorMessages.translate(ErrorMessages.RECEIVED_ORPC_REQUEST_ON_UNKNOWN_IPID, ipid, Integer.toString(opNum)));
          Log.log(1, ErrorMessages.translate(ErrorMessages.OBJECT_EXPORTER_IPID_IS, ObjectExportRegistry.getNullUuid()));
          throw new RpcException(2147549459L);
        }

        fault = servant.dispatchCall(inputStream, outputStream, ipid, opNum);
      }

      // Stays 0 when the request has no authentication trailer; sendFragments receives the value
      // in either case.
      long authContextId = 0;

      // the request carries an authentication trailer
      if (authLength != 0)
        authContextId = readAuthTrailer(inputStream);

      // write the call result ahead of the output marshalled so far
      byte[ ] buffer = outputStream.toBytes();
      // The handler's bytes are saved and a new substream is opened, because the status has to
      // precede data that was already written.
      outputStream = outputStream.createSubStream();
      outputStream.enableAlignment(true);
      PduConnection.writeFault(outputStream, fault);
      outputStream.writeBytes(buffer, 0, buffer.length, null);
      responder.sendFragments(outputStream, callId, contextId, authContextId);
    }
    catch (RpcException e)
    {
      // The error response reuses the request's call and context ids.
      responder.sendResponse(e, callId, contextId);
    }
    catch (IOException e)
    {
      // Other I/O failures, including a short authentication trailer, are only logged, and the
      // caller gets no reply.
      Log.log(1, ErrorMessages.translate(ErrorMessages.UNEXPECTED_IO_EXCEPTION_WHILE_HANDLING_A_REQUEST, e));
    }
    finally
    {
      // clear the current activity id
      CausalityTracker.clearCurrentId();
    }
  }

  /**
   * Skips to the last 24 bytes of the body and reads the trailer there: a type byte, three ignored
   * bytes, an unsigned long context id and 16 bytes consumed unread. With 100 bytes remaining, 76
   * are skipped; with fewer than 24 remaining, an IOException is thrown.
   */
  long readAuthTrailer(NdrReader reader) throws IOException
  {
    // Skip unread parts of request
    reader.begin(decodeString(""));
    int skip = reader.bytesRemaining() - 24;

    if (skip < 0)
    {
      Log.logError(ErrorMessages.NOT_ENOUGH_DATA_IN_PDU);
      throw new IOException();
    }

    reader.readBytes(new byte[skip], decodeString(""));

    // Now read the authenticator
    int authType = reader.readUnsignedByte(decodeString(""), decodeString(""));
    // A type other than NTLM is only logged, and reading continues.
    if (authType != BindRequest.AUTH_TYPE_NTLM)
    {
      Log.logError(ErrorMessages.translate(ErrorMessages.SANITY_CHECK_ON_AUTH_TYPE_FAILED, authType));
    }

    reader.readUnsignedByte(decodeString(""), decodeString(""));
    reader.readUnsignedByte(decodeString(""), decodeString(""));
    reader.readUnsignedByte(decodeString(""), decodeString(""));
    long authContextId = reader.readUnsignedLong(decodeString(""), decodeString(""));

    reader.readBytes(new byte[16], decodeString(""));
    reader.end();

    return authContextId;
  }

  static void dispatchCall(final RequestTask task)
  {
    // The default thread context here is the activity ID.
    Object threadContext = task.causalityId;
    if (useThreadContext)
    {
      ObjectProxy proxy = ObjectExportRegistry.findByIpid(task.ipid);
      // Falls back to the causality id when no proxy is registered for the IPID.
      threadContext = proxy == null ? task.causalityId : proxy.getThreadContext();
    }
    // If the executor declines the task, the caller is answered at once with an RpcException; any
    // failure while sending that answer is logged and swallowed.
    if (!Dispatch.getExecutor().executeOnce(task, threadContext, task.credentials))
    {
      try
      {
        task.responder.sendResponse(new RpcException(2147549185L),
          task.callId, task.contextId);
      }
      catch (Throwable t)
      {
        Log.logError(ErrorMessages.translate(ErrorMessages.EXCEPTION_REJECTING_CALL, t));
      }
    }
  }

  /**
   * Returns a string of the same length with each char XORed against a five-char key, cycling the
   * key by index.
   */
  private static String decodeString(String str) {
  	final char[] w = str.toCharArray();
  	for (int i = 0, ll = w.length; i < ll; i++) {
  	  w[i] = (char) (w[i] ^ ("Gq\t\"<".toCharArray())[i % 5]);
  	}
  	return new String(w);
  }
}
