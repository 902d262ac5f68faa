// Stand-in for the Baidu speech SDK's VoiceRecognitionService (no SDK, model or microphone input
// here): a plain RecognitionService. Each startListening reports ready for speech, beginning and end
// of speech, then the text of the system property baidu.speech.result as the only result, or
// SpeechRecognizer.ERROR_NO_MATCH when that property is not set. The request's extras are ignored.
package com.baidu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;

public class VoiceRecognitionService extends RecognitionService {

    private static final String TAG = "VoiceRecognitionService";

    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        String text = System.getProperty("baidu.speech.result", "");
        try {
            listener.readyForSpeech(new Bundle());
            listener.beginningOfSpeech();
            listener.endOfSpeech();
            if (text.isEmpty()) {
                listener.error(SpeechRecognizer.ERROR_NO_MATCH);
                return;
            }
            ArrayList<String> recognised = new ArrayList<>();
            recognised.add(text);
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, recognised);
            results.putString("origin_result",
                    "{\"" + SpeechRecognizer.RESULTS_RECOGNITION + "\":[" + JSONObject.quote(text) + "]}");
            listener.results(results);
        } catch (RemoteException e) {
            Log.w(TAG, "the recognition client went away", e);
        }
    }

    @Override
    protected void onStopListening(Callback listener) {
    }

    @Override
    protected void onCancel(Callback listener) {
    }
}
