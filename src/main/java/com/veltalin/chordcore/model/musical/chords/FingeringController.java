/*
 * Runs a chord-fingering search off the main thread by wrapping a CMTonicChordFingerer in an
 * AsyncTask and forwarding its lifecycle to a FingeringListener. The controller holds the chord,
 * tuning and both parameter sets, and start builds a fresh FingeringTask from them, cancelling any
 * task already held. The task creates the fingerer, registers itself as the fingerer's
 * progressCallback, stores the listener and executes. The listener then gets onStarted, onProgress
 * for each published result, and onFinished with the result list, all tagged with the task's own
 * random id.
 */
package com.veltalin.chordcore.model.musical.chords;

import android.os.AsyncTask;

import com.veltalin.chordcore.model.musical.tunings.CMTuning;

import java.util.ArrayList;
import java.util.UUID;

public class FingeringController
{
    /**
     * At most one task is held; start replaces it, and cancel acts on whichever task is held now.
     */
    private FingeringTask task;
    /**
     * Compared in cancel(UUID); a null here makes every cancel request apply.
     */
    public UUID requestId;

    CMTonicChord chord;
    CMTuning tuning;
    CMTonicChordFingererParameters parameters;
    CMTonicChordFingererLocalParameters localParameters;

    public FingeringController(CMTonicChord chord,
                               CMTuning tuning,
                               CMTonicChordFingererParameters parameters,
                               CMTonicChordFingererLocalParameters localParameters)
    {
        this.chord = chord;
        this.tuning = tuning;
        this.parameters = parameters;
        this.localParameters = localParameters;
    }

    public void start(FingeringListener listener)
    {
        // An AsyncTask can be executed only once, so a new task is built on each start and any
        // previous one is cancelled first.
        if (task != null)
        {
            task.cancel(true);
            task = null;
        }

        task = new FingeringTask(chord,tuning,parameters,localParameters);
        task.start(listener);

    }

    public void cancel(UUID requestId)
    {
        // If either id is null the held task is cancelled unconditionally; otherwise only an equal
        // id cancels it.
        if (requestId == null || this.requestId == null)
        {
            if (task != null)
                task.cancel(true);
            return;
        }

        if (requestId.equals(this.requestId))
        {
            if (task != null)
                task.cancel(true);
        }
    }

    /**
     * Carries one fingering, its index and its score from the background thread to
     * onProgressUpdate.
     */
    static class ProgressResult
    {
        public ProgressResult(CMTonicChordFingering fingering, int index, float score)
        {
            this.fingering = fingering;
            this.index = index;
            this.score = score;
        }

        CMTonicChordFingering fingering;
        int index;
        float score;
    }

    /**
     * Copies the controller's references at construction, so reassigning the controller's fields
     * later does not change a task that is already running.
     */
    class FingeringTask extends AsyncTask<Void,ProgressResult,ArrayList<CMTonicChordFingering>>
    {
        CMTonicChordFingerer calculator;

        public final UUID taskId;
        FingeringListener listener;

        CMTonicChord chord;
        CMTuning tuning;
        CMTonicChordFingererParameters parameters;
        CMTonicChordFingererLocalParameters localParameters;

        public FingeringTask(CMTonicChord chord,
                             CMTuning tuning,
                             CMTonicChordFingererParameters parameters,
                             CMTonicChordFingererLocalParameters localParameters)
        {
            super();

            taskId = UUID.randomUUID();
            this.chord = chord;
            this.tuning = tuning;
            this.parameters = parameters;
            this.localParameters = localParameters;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The listener is set in start before execute, so it is non-null here whenever the
            // task was launched through start.
            if (listener != null)
                listener.onStarted(taskId);

        }

        protected ArrayList<CMTonicChordFingering> computeFingerings(Void... params)
        {
            return calculator.findFingerings();
        }

        /**
         * A null result reaches no listener callback; the fingerer is dropped either way so it can
         * be garbage collected.
         */
        protected void handleResult(ArrayList<CMTonicChordFingering> result)
        {
            super.onPostExecute(result);

            if (listener != null && result != null)
                listener.onFinished(taskId,result, chord,tuning,parameters,localParameters);

            clearCalculator();
        }

        /**
         * On cancellation the listener gets no callback; only the fingerer reference is released.
         */
        protected void handleCancelled(ArrayList<CMTonicChordFingering> result)
        {
            super.onCancelled(result);

            clearCalculator();
        }

        protected void reportProgress(ProgressResult... values)
        {
            super.onProgressUpdate(values);

            // Only the first ProgressResult in a batch is forwarded; any others are ignored.
            if (listener != null && values.length > 0 && values[0] != null)
                listener.onProgress(taskId,values[0].fingering,values[0].index,values[0].score);
        }

        void clearCalculator()
        {
            calculator = null;

        }

        /**
         * Exposes the protected publishProgress to holders of the task reference; values are
         * delivered on the main thread through onProgressUpdate.
         */
        public void publishProgress2(ProgressResult progressResult)
        {
            publishProgress(progressResult);
        }

        @Override
        protected ArrayList<CMTonicChordFingering> doInBackground(Void... params)
        {
            return computeFingerings(params);
        }

        @Override
        protected void onPostExecute(ArrayList<CMTonicChordFingering> result)
        {
            handleResult(result);
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(ArrayList<CMTonicChordFingering> result)
        {
            handleCancelled(result);
        }

        @Override
        protected void onProgressUpdate(ProgressResult... values)
        {
            reportProgress(values);
        }

        public void start(FingeringListener listener)
        {
            // The fingerer and its progressCallback must be set before execute, because
            // doInBackground calls the fingerer straight away.
            calculator = new CMTonicChordFingerer(chord,tuning,parameters,localParameters);
            calculator.progressCallback = this;
            this.listener = listener;

            // Per AsyncTask rules this must run on the main thread, and calling it a second time
            // on the same task throws IllegalStateException.
            execute();
        }

    }


    public interface FingeringListener
    {
        void onStarted(UUID requestId);

        void onProgress(UUID requestId,
                        CMTonicChordFingering fingering,
                        int index,
                        float score);

        void onFinished(UUID requestId,
                        ArrayList<CMTonicChordFingering> result,
                        CMTonicChord chord,
                        CMTuning tuning,
                        CMTonicChordFingererParameters parameters,
                        CMTonicChordFingererLocalParameters localParameters);
    }
}
