package com.lantelio.jintegra;

import com.lantelio.spi.Manager;
import com.lantelio.spi.Translate;

import java.lang.reflect.Field;
import java.text.MessageFormat;

class ErrorMessages {

    public static String INTERNAL_ERROR_TRANSLATING = decodeString("");

    public static String REMOTE_COM_OBJECT_NOT_SUPPORT_ICONNECTION_POINT_CONTAINER = decodeString("");

    public static String REM_OXID_RESOLVER_TO_STRING = decodeString("");

    public static String REQUEST_HANDLER_THREAD_CREATED_FOR_CID = decodeString("");

    public static String REQUEST_RECEIVED_FOR_UNKNOWN_OXID = decodeString("");

    public static String REQUEST_RECEIVED_ON_UNKNOWN_SET = decodeString("");

    public static String REQUEST_RECEIVED_ON_UNKNOWN_SET_CREATING_IT = decodeString("");

    public static String RESPONSE_FROM_REM_QUERY_INTERFACE_FOR_IID = decodeString("");

    public static String RESPONSE_LENGTH_WAS_NOT_ONE = decodeString("");

    public static String RESPONSE_STATUS_NOT_OK = decodeString("");

    public static String RPC_BIND_ERROR = decodeString("");

    public static String RPC_BIND_PROTOCOL_ERROR = decodeString("");

    public static String RPC_CONNECTION_HANDLER_SEND_FAILED = decodeString("");

    public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED = decodeString("");

    public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED_UNEXPECTED = decodeString("");

    public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_2_FAILED = decodeString("");

    public static String RPC_EXPECTED_BIND_BUT_GOT = decodeString("");

    public static String RPC_FAULT_RECEIVED = decodeString("");

    public static String RPC_PROTOCOL_ERROR = decodeString("");

    public static String SANITY_CHECK_ON_AUTH_TYPE_FAILED = decodeString("");

    public static String SECURITY_EXCEPTION_OPENING_SOCKET = decodeString("");

    public static String SECURITY_EXCEPTION_WHILE_TRYING_TO_LISTEN_ON_A_PORT = decodeString("");

    public static String SENDING_ARRAYS_OF_TYPE_NOT_SUPPORTED_ERROR = decodeString("");

    public static String SENDING_ARRAYS_OF_TYPE_NOT_SUPPORTED_EXCEPTION = decodeString("");

    public static String SIZE_EXCEEDED_COM_DECIMALS_MAX_SIZE = decodeString("");

    public static String STRUCTURE_NULL_ON_SECOND_PASS = decodeString("");

    public static String TARGET_NOT_INTERFACE_DESC_TARGET_CLASS = decodeString("");

    public static String TERMINATING_WITH_EXCEPTION = decodeString("");

    public static String THREW_NULL_POINTER_EXCEPTION = decodeString("");

    public static String THREW_NULL_POINTER_EXCEPTION_WAIT_AND_RETRY = decodeString("");

    public static String TKIND_NOT_SUPPORTED = decodeString("");

    public static String TOO_MANY_DIMENSIONS = decodeString("");

    public static String TOO_MANY_SECURITY_BINDINGS = decodeString("");

    public static String TOO_MANY_STRING_BINDINGS = decodeString("");

    public static String TRACK_OBJECTS_IN_CURRENT_THREAD_NOT_CALLED = decodeString("");

    public static String TWO_DIMENSIONAL_ARRAYS_OF_TYPE_NOT_SUPPORTED = decodeString("");

    public static String UNABLE_TO_CREATE_LOG_FILE = decodeString("");

    public static String UNABLE_TO_ESTABLISH_PURE_AUTH = decodeString("");

    public static String UNABLE_TO_ESTABLISH_RPC_CONNECTION = decodeString("");

    public static String UNABLE_TO_ESTABLISH_RPC_CONNECTION_TO_DCOM_SCM = decodeString("");

    public static String UNABLE_TO_RECEIVE_CALLS = decodeString("");

    public static String UNADVISE_ON_AND_GAVE_ERROR = decodeString("");

    public static String UNCLAIMED_POINTER_IDS = decodeString("");

    public static String UNEXPECTED = decodeString("");

    public static String UNEXPECTED_ERROR_AT_STAGE = decodeString("");

    public static String UNEXPECTED_ERROR_INVOKING = decodeString("");

    public static String UNEXPECTED_IO_EXCEPTION_WHILE_HANDLING_A_REQUEST = decodeString("");

    public static String UNEXPECTED_INVOKING = decodeString("");

    public static String UNEXPECTED_MESSAGE_TYPE_IN_SPDU = decodeString("");

    public static String UNEXPECTED_USING = decodeString("");

    public static String UNEXPECTED_USING_AND_CHECK_IF_COMPILED = decodeString("");

    public static String UNHANDLED_ENUM_CONNECTION_POINTS_CALL = decodeString("");

    public static String UNIMPLEMENTED = decodeString("");

    public static String UNIMPLEMENTED_INVOCATION = decodeString("");

    public static String UNKNOWN_ALIGNMENT_FOR = decodeString("");

    public static String UNKNOWN_COM_INTERFACE = decodeString("");

    public static String UNKNOWN_STRUCT_CLASS = decodeString("");

    public static String UNKNOWN_STRUCT_UUID = decodeString("");

    public static String UNREFERENCED_NOTIFIER_CHECKER_HAS_DIED = decodeString("");

    public static String UNREFERENCED_NOTIFIER_GOT_EXCEPTION = decodeString("");

    public static String VARIANT_NOT_SUPPORTED = decodeString("");

    public static String VARIANT_NOT_SUPPORTED_FOR_PARAMETER = decodeString("");

    public static String WRAPPER_AROUND = decodeString("");

    public static String EXECUTOR_UNEXPECTED_ERROR = decodeString("");

    private static Translate translator = (Translate) Manager.get(ErrorMessages.holderClass == null
            ? (ErrorMessages.holderClass = loadClass(decodeString(""))) : ErrorMessages.holderClass,
            ErrorMessages.translatorClass == null
                    ? (ErrorMessages.translatorClass = loadClass(decodeString(""))) : ErrorMessages.translatorClass);

    static {
        if (translator != null) {
            try {
                Field[] fields = (ErrorMessages.holderClass == null
                        ? (ErrorMessages.holderClass = loadClass(decodeString(""))) : ErrorMessages.holderClass)
                        .getDeclaredFields();
                // replace each message with its translated text
                for (int i = 0; i < fields.length; i++) {
                    String key = fields[i].getName();
                    Object value = fields[i].get(null);
                    if (value instanceof String) {
                        String s = (String) value;
                        fields[i].set(null, translator.textOf(key, s));
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(INTERNAL_ERROR_TRANSLATING + e);
            }
        }
    }

    // falls back to an empty argument if formatting fails
    public static String translate(String tmplt, Object param1) {
        try {
            return MessageFormat.format(tmplt, param1);
        } catch (Exception e) {
            Object o = new String("");
            return MessageFormat.format(tmplt, o);
        }
    }

    public static String translate(String tmplt, boolean param1) {
        return MessageFormat.format(tmplt, new Boolean(param1));
    }

    public static String translate(String tmplt, int param1) {
        return MessageFormat.format(tmplt, new Integer(param1));
    }

    public static String translate(String tmplt, int param1, int param2) {
        return MessageFormat.format(tmplt, new Integer(param1), new Integer(param2));
    }

    public static String translate(String tmplt, Object param1, Object param2) {
        return MessageFormat.format(tmplt, param1, param2);
    }

    public static String translate(String tmplt, Object[] params) {
        return MessageFormat.format(tmplt, params);
    }

    static Class holderClass;
    static Class translatorClass;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    // XOR with a repeating five-character key
    private static String decodeString(String source) {
        char[] ca = source.toCharArray();
        for (int i = 0, n = ca.length; i < n; ++i) {
            char c = ca[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = '-';
                    break;
                case 1:
                    key = 'j';
                    break;
                case 2:
                    key = '(';
                    break;
                case 3:
                    key = '&';
                    break;
                default:
                    key = 'J';
                    break;
            }
            ca[i] = (char) (c ^ key);
        }
        return new String(ca);
    }
}
