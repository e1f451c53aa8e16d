package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executable;

import java.io.IOException;

final class RequestTask implements Executable
{
  private ObjectExportRegistry registry;
  private CdrInput inputStream;
  private CdrOutput outputStream;
  private int opNum;
  private long callId;
  private int seqNo;
  private Uuid ipid;
  private Uuid activityId;
  private int flags;
  private PduConnection responder;

  CallerCredentials credentials;

  private static boolean useThreadContext =
    Settings.isCompressionEnabled();

  RequestTask(ObjectExportRegistry registry, PduConnection responder, CdrInput inputStream,
    CdrOutput outputStream, int opNum, long callId, int seqNo,
    Uuid ipid, Uuid activityId, int flags, CallerCredentials cred)
  {
    this.responder = responder;
    this.registry = registry;
    this.inputStream = inputStream;
    this.outputStream = outputStream;
    this.opNum = opNum;
    this.callId = callId;
    this.seqNo = seqNo;
    this.ipid = ipid;
    this.activityId = activityId;
    this.flags = flags;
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
      outputStream.setTracing(true);

      AutomationException elt = null;

      if (ipid == null)
      {
        Log.log(1, ErrorMessages.RECEIVED_A_REQUEST_WITH_NO_IPID);
        throw new RpcException(2147549459L);
      }

      CausalityTracker.setCurrentId(activityId);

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

          default:
            Log.log(1, ErrorMessages.translate(ErrorMessages.RECEIVED_ATTEMPT_TO_INVOKE_IREM_UNKNOWN_METHOD, Integer.toString(opNum)));
            throw new RpcException(1745L);
        }
      }
      else
      {
        ObjectStub servant = ObjectExportRegistry.findByIpid(ipid);

        if (servant == null)
        {
          Log.log(1, ErrorMessages.translate(ErrorMessages.RECEIVED_ORPC_REQUEST_ON_UNKNOWN_IPID, ipid, Integer.toString(opNum)));
          Log.log(1, ErrorMessages.translate(ErrorMessages.OBJECT_EXPORTER_IPID_IS, ObjectExportRegistry.getNullUuid()));
          throw new RpcException(2147549459L);
        }

        elt = servant.dispatchCall(inputStream, outputStream, ipid, opNum);
      }

      long trailerLength = 0;

      // the request carries an authentication trailer
      if (flags != 0)
        trailerLength = readAuthTrailer(inputStream);

      // write the call result ahead of the output marshalled so far
      byte[ ] buffer = outputStream.toBytes();
      outputStream = outputStream.createSubStream();
      outputStream.setTracing(true);
      PduConnection.writeFault(outputStream, elt);
      outputStream.writeBytes(buffer, 0, buffer.length, null);
      responder.sendFragments(outputStream, callId, seqNo, trailerLength);
    }
    catch (RpcException e)
    {
      responder.sendResponse(e, callId, seqNo);
    }
    catch (IOException e)
    {
      Log.log(1, ErrorMessages.translate(ErrorMessages.UNEXPECTED_IO_EXCEPTION_WHILE_HANDLING_A_REQUEST, e));
    }
    finally
    {
      // clear the current activity id
      CausalityTracker.clearCurrentId();
    }
  }

  long readAuthTrailer(CdrInput reader) throws IOException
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
    int authnLevel = reader.readUnsignedByte(decodeString(""), decodeString(""));
    if (authnLevel != 0xa)
    {
      Log.logError(ErrorMessages.translate(ErrorMessages.SANITY_CHECK_ON_AUTH_TYPE_FAILED, authnLevel));
    }

    reader.readUnsignedByte(decodeString(""), decodeString(""));
    reader.readUnsignedByte(decodeString(""), decodeString(""));
    reader.readUnsignedByte(decodeString(""), decodeString(""));
    long offset = reader.readUnsignedLong(decodeString(""), decodeString(""));

    reader.readBytes(new byte[16], decodeString(""));
    reader.end();

    return offset;
  }

  static void dispatchCall(final RequestTask task)
  {
    // The default thread context here is the activity ID.
    Object threadContext = task.activityId;
    if (useThreadContext)
    {
      ObjectProxy ope = ObjectExportRegistry.findByIpid(task.ipid);
      threadContext = ope == null ? task.activityId : ope.getThreadContext();
    }
    if (!Dispatch.getExecutor().executeOnce(task, threadContext, task.credentials))
    {
      try
      {
        task.responder.sendResponse(new RpcException(2147549185L),
          task.callId, task.seqNo);
      }
      catch (Throwable t)
      {
        Log.logError(ErrorMessages.translate(ErrorMessages.EXCEPTION_REJECTING_CALL, t));
      }
    }
  }

  private static String decodeString(String str) {
  	final char[] w = str.toCharArray();
  	for (int i = 0, ll = w.length; i < ll; i++) {
  	  w[i] = (char) (w[i] ^ ("Gq\t\"<".toCharArray())[i % 5]);
  	}
  	return new String(w);
  }
}
