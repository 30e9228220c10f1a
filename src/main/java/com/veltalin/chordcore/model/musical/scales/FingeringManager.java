/*
 * Computes scale fingerings with FingeringGenerator, either directly through calculate or on an
 * AsyncTask through startCalculation. Starting a new calculation cancels the task that is running.
 * The task reports start, progress and the finished list to a FingeringListener. Each task passes
 * its own taskId to the listener, not the manager's requestId.
 */
package com.veltalin.chordcore.model.musical.scales;

import android.os.AsyncTask;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;

import java.util.ArrayList;
import java.util.UUID;

public class FingeringManager {
  public final UUID requestId = UUID.randomUUID();
  public CMTonicScale tonicScale = CMTonicScale.makeStandardMajorScale();
  public CMTuning tuning = Settings.SharedInstance.getCurrentTuning();
  public CMTonicScaleFingererParameters parameters;
  private FingeringTask fingeringTask;

  /**
   * The field initializers run first, and the constructor then replaces them. A null tuning falls
   * back to the current setting, and null parameters fall back to the defaults. The scale is taken
   * as given, even when it is null.
   */
  public FingeringManager(CMTonicScale scale, CMTuning tuning, CMTonicScaleFingererParameters params) {
    this.tonicScale = scale;
    this.tuning = tuning == null ? Settings.SharedInstance.getCurrentTuning() : tuning;
    this.parameters = params != null? params: new CMTonicScaleFingererParameters();
  }

  public CMTonicScaleFingering calculate() {
    return new FingeringGenerator(tonicScale, tuning, parameters).createFingering();
  }

  public void startCalculation(FingeringListener callback) {
    if (fingeringTask != null) {
      fingeringTask.cancel(true);
      fingeringTask = null;
    }
    fingeringTask = new FingeringTask(tonicScale, tuning, parameters);
    fingeringTask.start(callback);
  }

  /**
   * Cancels when the ids match or when the argument is null. The listener receives the task's
   * taskId, which never equals this manager's requestId, so cancel with this.requestId or with
   * null.
   */
  public void cancelRequest(UUID requestId) {
    if (requestId == null || this.requestId == null || requestId.equals(this.requestId)) {
      if (fingeringTask != null) {
        fingeringTask.cancel(true);
      }
    }
  }

  public interface FingeringListener {
    void onStart(UUID requestId);
    void onProgress(UUID requestId, CMTonicScaleFingering fing, int indexOfFingering,
                    float progress);

    void onFinished(UUID requestId, ArrayList<CMTonicScaleFingering> fings, CMTonicScale scale,
                    CMTuning tuning, CMTonicScaleFingererParameters params);
  }

  static class FingeringProgress {
    CMTonicScaleFingering fingering;
    int step;
    float progress;

  }

  /**
   * doInBackground uses calculator, which only start assigns, so the task must be launched through
   * start and not through execute directly. The calculator is dropped once the task finishes or is
   * cancelled.
   */
  class FingeringTask extends AsyncTask<Void, FingeringProgress,
      ArrayList<CMTonicScaleFingering>> {

    CMTonicScale tonicScale;
    CMTuning tuning;
    CMTonicScaleFingererParameters parameters;
    FingeringGenerator calculator;
    public final UUID taskId;
    FingeringListener listener;

    public FingeringTask(CMTonicScale scale, CMTuning tuning,
                              CMTonicScaleFingererParameters params) {
      taskId = UUID.randomUUID();
      this.tonicScale = scale;
      this.tuning = tuning;
      this.parameters = params;
    }

    protected void onPreExecute() {
      super.onPreExecute();
      if (listener!= null) listener.onStart(taskId);
    }

    protected ArrayList<CMTonicScaleFingering> doInBackground(Void...params) {
      return calculator.newFingeringList();
    }

    protected void onProgressUpdate(FingeringProgress...fingerings) {
      super.onProgressUpdate(fingerings);
      // Only the first progress item of each batch is forwarded.
      if (listener != null && fingerings.length > 0 && fingerings[0] != null)
        listener.onProgress(taskId, fingerings[0].fingering, fingerings[0].step,
          fingerings[0].progress
        );
    }

    protected void onPostExecute(ArrayList<CMTonicScaleFingering> fingeringList) {
      super.onPostExecute(fingeringList);

      // The listener is called only for a non-null result. A cancelled task goes through
      // onCancelled and does not call onFinished.
      if (listener != null && fingeringList != null) {
        listener.onFinished(taskId, fingeringList, tonicScale, tuning, parameters);
      }
      clearCalculator();
    }

    protected void onCancelled(ArrayList<CMTonicScaleFingering> fingeringList) {
      super.onCancelled(fingeringList);
      clearCalculator();
    }

    void clearCalculator() {
      calculator = null;
    }

    public void start(FingeringListener listener) {
      calculator = new FingeringGenerator(tonicScale, tuning, parameters);
      // The generator gets a reference to this task as its callback.
      calculator.callback = this;
      this.listener = listener;
      execute();
    }
  }
}
