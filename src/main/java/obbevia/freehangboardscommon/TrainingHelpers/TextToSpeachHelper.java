/*
 * Wraps one shared Android TextToSpeech engine behind a lazily created singleton that speaks short
 * phrases. getInstance builds the helper and the engine together, and the engine reports back
 * through onInit, which picks a voice language. stopTTS shuts the engine down and clears it, so
 * the next getInstance call builds a fresh helper and engine.
 */
package obbevia.freehangboardscommon.TrainingHelpers;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TextToSpeachHelper implements TextToSpeech.OnInitListener {

    private static TextToSpeech mTts;
    private static TextToSpeachHelper helper;

    public static TextToSpeachHelper getInstance(Context context){
        // A new engine is built if either static is missing, which covers the state left behind by
        // stopTTS.
        if(helper == null || mTts == null){
            helper = new TextToSpeachHelper();
            mTts = new TextToSpeech(context, helper);
            mTts.setSpeechRate(0.95F);
        }
        return helper;
    }

    public void say(String text){
        if(mTts != null){
            // QUEUE_FLUSH drops any phrase still queued or speaking, so only the newest
            // announcement is heard.
            mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            String lang = Locale.getDefault().getLanguage();
            int langAvailable = mTts.isLanguageAvailable(Locale.getDefault());
            // The device language is used only when it is English or Polish and the engine
            // supports it; otherwise US English, then UK English, is tried.
            if ((lang.equalsIgnoreCase("en") || lang.equalsIgnoreCase("pl")) && langAvailable >= 0) {
                try { mTts.setLanguage(Locale.getDefault()); } catch (Exception e) { e.printStackTrace(); }
            } else if (mTts.isLanguageAvailable(Locale.US) >= 0) {
                try { mTts.setLanguage(Locale.US); } catch (Exception e) { e.printStackTrace(); }
            } else if (mTts.isLanguageAvailable(Locale.UK) >= 0) {
                try { mTts.setLanguage(Locale.UK); } catch (Exception e) { e.printStackTrace(); }
            }
        }
    }

    public void stopTTS(){
        if(mTts !=  null) {
            mTts.stop();
            mTts.shutdown();
            mTts = null;
        }
    }
}
