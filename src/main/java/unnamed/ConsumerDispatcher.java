/*
 * Runs one of many unrelated single-argument callbacks, picked by a case number fixed at
 * construction and applied to a stored receiver together with the argument passed to invoke.
 * Several cases are completion handlers that take a Throwable cause, often ignore it, and reset a
 * state cell, resume a waiter or cancel a scope, returning the shared unit value. Others format
 * text, parse one key=value line into a MapBuilder, answer a map lookup or start loading a web
 * controller. The boot.config reader uses case 4 to fill its map one line at a time.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class ConsumerDispatcher implements SingleArgFunction {
    /**
     * Case selector read by invoke: values 0 to 12 pick a case, and any other value runs the
     * default branch.
     */
    public final int caseId;
    public final Object receiver;

    /**
     * Fixes the case to 10, so invoke completes the pending call with null whatever argument
     * arrives.
     */
    public ConsumerDispatcher(PendingCall call, PendingCallMarker marker) {
        this.caseId = 10;
        this.receiver = call;
    }

    @Override
    public final Object invoke(Object argument) {
        String value;
        String value2;
        UnitValue unit = UnitValue.INSTANCE;
        switch (this.caseId) {
            case 0:
                // Reference equality with the receiver prints "(this Collection)" in place of the
                // element, so a collection holding itself does not recurse forever when rendered.
                if (argument == ((BaseCollection) receiver)) {
                    value = "(this Collection)";
                } else {
                    value = String.valueOf(argument);
                }
                return value;
            case 1: {
                AdLoadOperation operation = (AdLoadOperation) receiver;
                Throwable cause = (Throwable) argument;
                // The cause is not inspected; any completion updates inProgress with false.
                StateCell inProgress = operation.inProgress;
                inProgress.update(null, Boolean.FALSE);
                return unit;
            }
            case 2: {
                ResultCallback callback = (ResultCallbackImpl) receiver;
                Throwable cause = (Throwable) argument;
                callback.resume(null);
                return unit;
            }
            case 3: {
                AdSession session = (AdSession) receiver;
                Throwable cause = (Throwable) argument;
                // Only a non-null cause launches the AdSessionCoroutine, on the session's
                // coroutine context combined with the background dispatcher.
                if (cause != null) {
                    CoroutineLauncher.launch(ScopeFactory.create(session.environment.coroutines.context.plus(DispatcherSet.background)), null, null, new AdSessionCoroutine(session, null, 1), 3);
                }
                return unit;
            }
            case 4: {
                MapBuilder mapBuilder = (MapBuilder) receiver;
                String line = (String) argument;
                // Splits at the first '=': "a=b=c" stores key "a" and value "b=c", "=x" stores an
                // empty key, and a line with no '=' is ignored.
                int separator = StringExtensions.indexOf(line, '=', 0, 6);
                if (separator >= 0) {
                    mapBuilder.put(line.substring(0, separator), line.substring(separator + 1));
                }
                return unit;
            }
            case 5: {
                ScopeHolder holder = (ScopeHolder) receiver;
                Throwable cause = (Throwable) argument;
                // closed is set only after the cancel call on the scope has returned.
                ScopeFactory.cancel(holder.scope, null);
                holder.closed.set(true);
                return unit;
            }
            case 6: {
                ArrayList arrayList = (ArrayList) receiver;
                value2 = (String) argument;
                arrayList.add(value2);
                return unit;
            }
            case 7: {
                PlayerSession session = (PlayerSession) receiver;
                Throwable cause = (Throwable) argument;
                StateCell active = session.active;
                active.update(null, Boolean.FALSE);
                return unit;
            }
            case 8: {
                AdObject ad = (AdObject) receiver;
                AdObjectState state = (AdObjectState) argument;
                ad.state = state;
                return unit;
            }
            case 9: {
                Bundle bundle = (Bundle) receiver;
                String key = (String) argument;
                // Renders one entry as key=value: null as null, strings quoted and cut to 500
                // characters with "..." added, so a 600-character string keeps its first 500, and
                // anything else through toString. A failure reading or rendering the entry gives
                // key=<error> instead of throwing.
                try {
                    Object entry = bundle.get(key);
                    if (entry == null) {
                        value2 = "null";
                    } else if (entry instanceof String) {
                        String str = (String) entry;
                        if (str.length() > 500) {
                            value2 = '\"' + str.substring(0, 500) + "...\"";
                        } else {
                            value2 = '\"' + str + '\"';
                        }
                    } else {
                        value2 = entry.toString();
                    }
                    return key + '=' + value2;
                } catch (Throwable th) {
                    return key + "=<error>";
                }
            }
            case 10: {
                PendingCall call = (PendingCall) receiver;
                Throwable cause = (Throwable) argument;
                call.complete(null);
                return unit;
            }
            case 11: {
                EventDispatcher dispatcher = (EventDispatcher) receiver;
                AdEvent event = (AdEvent) argument;
                dispatcher.dispatch(event);
                return unit;
            }
            case 12: {
                ConcurrentHashMap map = (ConcurrentHashMap) receiver;
                String key = (String) argument;
                // True only when the key maps to Boolean.TRUE; a missing key or any other value
                // gives false.
                return ObjectUtils.areEqual(map.get(key), Boolean.TRUE);
            }
            default: {
                WebControllerLoader loader = (WebControllerLoader) receiver;
                ControllerFile file = (ControllerFile) argument;
                ((WebViewClientBridge) loader.webViewHolder.client).listener = loader;
                if (file != null && file.exists()) {
                    loader.loadFromFile(file);
                    return null;
                }
                loader.onLoadFailed(new ControllerFile("mobileController.html"), new LoadError(1, "Unable to download Html file", 1));
                return null;
            }
        }
    }

    /**
     * General constructor: caseId picks the case, and receiver must be the type that case casts it
     * to.
     */
    public ConsumerDispatcher(int caseId, Object receiver) {
        this.caseId = caseId;
        this.receiver = receiver;
    }
}
