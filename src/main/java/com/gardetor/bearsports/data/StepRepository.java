/*
 * Keeps one step record per time key in the local database through StepDao and offers it both as
 * blocking methods and as RxJava wrappers. The blocking write methods each read the record for a
 * time, change it and write it back. They are synchronized on the single instance, so these
 * read-modify-write steps do not interleave. Each Async method runs a blocking call on
 * Schedulers.io() and delivers to a callback on the Android main thread, and exceptions thrown
 * during the database work reach onFailure. Several async paths emit nothing when there is no
 * data, and then no callback method runs.
 */
package com.gardetor.bearsports.data;

import android.content.Context;
import android.util.Log;

import com.vest.database.AppDatabase;
import com.vest.database.entity.StepInfo;
import com.vest.database.dao.StepDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StepRepository {

    /**
     * Declared volatile so that a thread seeing a non-null reference in the double-checked
     * getInstance also sees the fully constructed object.
     */
    private static volatile StepRepository instance;

    /**
     * Context from the first getInstance call, kept for the object's whole life; every operation
     * uses it to reach AppDatabase.
     */
    private Context context;

    private StepRepository(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored; later calls return the existing object and ignore
     * their argument.
     */
    public static StepRepository getInstance(Context context) {
        if (null == instance) {
            synchronized (StepRepository.class) {
                if (null == instance) {
                    instance = new StepRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取当日的步数
     *
     * @param time 当日的日期
     */
    public StepInfo getStepInfo(long time) {
        // Queries on the calling thread and returns null when no record matches time;
        // getStepInfoAsync is the wrapper that moves this work to an I/O thread.
        StepDao stepDao = AppDatabase.getInstance(context).stepDao();
        StepInfo stepInfo = stepDao.queryByTime(time);
        if (null != stepInfo) {
            return stepInfo;
        }
        return null;
    }

    /**
     * 初始化当日的步数后更新数据到数据库
     * @param time 时间
     * @return StepInfo
     */
    public synchronized StepInfo updateStepInfo(long time, int stepNum, String calories) {
        // Read-then-write under the repository's lock, so two concurrent calls for a new day do not
        // both take the insert branch.
        StepDao stepDao = AppDatabase.getInstance(context).stepDao();
        StepInfo stepInfo = stepDao.queryByTime(time);
        // Only stepNum and calories are overwritten; addedSteps and exchangedSteps keep their
        // stored values.
        if (null != stepInfo) {
            // 查询到当天的数据信息, 说明已经有存储了, 只用直接更新就好了
            stepInfo.setStepNum(stepNum);
            stepInfo.setCalories(calories);
            Log.i("Don", "updateStepInfo: 更新");
            stepDao.update(stepInfo);
            return stepInfo;

        } else {
            // 如果说没有当天的数据库,说明今天才开始,那么就直接新建一条数据,并且保存
            StepInfo insertInfo = new StepInfo();
            insertInfo.setTime(time);
            insertInfo.setStepNum(stepNum);
            insertInfo.setCalories(calories);
            stepDao.insert(insertInfo);
            Log.i("Don", "updateStepInfo: 插入");
            return insertInfo;
        }
    }

    /**
     * 增加步数
     * @param time 时间
     * @param addStepNum 添加的步数
     * @return StepInfo
     */
    public synchronized StepInfo addSteps(long time, int addStepNum) {
        // Example: a stored addedSteps of 300 with addStepNum 200 saves and returns 500. Only
        // addedSteps changes, not stepNum. If no record exists for time, nothing is written and
        // null is returned, so updateStepInfo must have created that day's row first.
        StepDao stepDao = AppDatabase.getInstance(context).stepDao();
        StepInfo stepInfo = stepDao.queryByTime(time);
        if (null != stepInfo) {
            int originSteps = stepInfo.getAddedSteps();
            stepInfo.setAddedSteps(originSteps + addStepNum);
            Log.i("Don", "updateExStepInfo: 更新");
            stepDao.update(stepInfo);
            return stepInfo;
        } else {
            return null;
        }
    }

    /**
     * 增加已经兑换的步数
     * @param time 时间
     * @param addStepNum 添加的步数
     * @return StepInfo
     */
    public synchronized StepInfo addExchangedSteps(long time, int addStepNum) {
        // Works the same read-add-write as addSteps but on exchangedSteps. It shares the instance
        // lock with addSteps and updateStepInfo, so none of these updates can interleave.
        StepDao stepDao = AppDatabase.getInstance(context).stepDao();
        StepInfo stepInfo = stepDao.queryByTime(time);
        if (null != stepInfo) {
            int originSteps = stepInfo.getExchangedSteps();
            stepInfo.setExchangedSteps(originSteps + addStepNum);
            Log.i("Don", "updateExStepInfo: 更新");
            stepDao.update(stepInfo);
            return stepInfo;
        } else {
            return null;
        }
    }

    /**
     * 更新是数据库操作在异步进行
     * @param time 当日的日期
     * @param stepNum 步数
     */
    public void updateStepInfoAsync(final long time, final int stepNum, final String calories, final StepCallback callback) {
        Observable.create(new ObservableOnSubscribe<StepInfo>() {
            @Override
            public void subscribe(ObservableEmitter<StepInfo> emitter) throws Exception {
                // Observable.create routes any exception from the database call to onError.
                // updateStepInfo never returns null, so a successful call emits once; the emitter
                // is never completed.
                StepInfo stepInfo = updateStepInfo(time, stepNum, calories);
                emitter.onNext(stepInfo);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StepInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StepInfo stepInfo) {
                        handleStep(stepInfo, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("Don", "onNext: 更新失败");
                        if (null != callback) {
                            callback.onFailure(e.toString());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleStep(StepInfo stepInfo, StepCallback callback) {
        Log.i("Don", "onNext: 更新成功");
        if (null != callback) {
            callback.onSuccess(stepInfo);
        }
    }

    /**
     * 在异步线程中增加数据
     * @param time 时间
     * @param num 数量
     * @param callback 结果回调
     */
    public void addStepsAsync(final long time, final int num, final StepCallback callback) {
        Observable.create(new ObservableOnSubscribe<StepInfo>() {
            @Override
            public void subscribe(ObservableEmitter<StepInfo> emitter) throws Exception {
                // When addSteps returns null because no row exists for time, nothing is emitted
                // and neither callback method runs.
                StepInfo stepInfo = addSteps(time, num);
                if (null != stepInfo) {
                    emitter.onNext(stepInfo);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StepInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StepInfo stepInfo) {
                        handleStepAfterUpdate(stepInfo, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != callback) {
                            callback.onFailure(e.toString());
                            Log.i("Don", "onNext: 更新失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleStepAfterUpdate(StepInfo stepInfo, StepCallback callback) {
        if (null != callback) {
            callback.onSuccess(stepInfo);
            Log.i("Don", "onNext: 更新成功");
        }
    }

    /**
     * 在异步线程中增加数据
     * @param time 时间
     * @param num 数量
     * @param callback 结果回调
     */
    public void addExchangedStepsAsync(final long time, final int num, final StepCallback callback) {
        Observable.create(new ObservableOnSubscribe<StepInfo>() {
            @Override
            public void subscribe(ObservableEmitter<StepInfo> emitter) throws Exception {
                // As in addStepsAsync, a missing row for time means the callback is never called.
                StepInfo stepInfo = addExchangedSteps(time, num);
                if (null != stepInfo) {
                    emitter.onNext(stepInfo);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StepInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StepInfo stepInfo) {
                        handleExchangedStep(stepInfo, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != callback) {
                            callback.onFailure(e.toString());
                            Log.i("Don", "onNext: 更新失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleExchangedStep(StepInfo stepInfo, StepCallback callback) {
        if (null != callback) {
            callback.onSuccess(stepInfo);
            Log.i("Don", "onNext: 当日已经兑换的步数成功");
        }
    }

    public void getStepInfoAsync(final long time, final StepCallback callback) {
        Observable.create(new ObservableOnSubscribe<StepInfo>() {
            @Override
            public void subscribe(ObservableEmitter<StepInfo> emitter) throws Exception {
                // A missing record is replaced by a fresh StepInfo, so the callback always gets a
                // non-null object and must read its default field values as "no data yet".
                StepInfo stepInfo = getStepInfo(time);
                if (null != stepInfo) {
                    emitter.onNext(stepInfo);
                } else {
                    emitter.onNext(new StepInfo());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StepInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StepInfo stepInfo) {
                        handleStepResult(stepInfo, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != callback) {
                            callback.onFailure(e.toString());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleStepResult(StepInfo stepInfo, StepCallback callback) {
        if (null != callback) {
            callback.onSuccess(stepInfo);
        }
    }


    /**
     * Sums steps and calories over the records that queryByTimeRange returns for startTime to
     * endTime and delivers one combined StepInfo. A range with no records emits nothing and calls
     * no callback.
     */
    public void getMergedStepInfoAsync(final long startTime, final long endTime, final StepCallback callback) {
        Observable.create(new ObservableOnSubscribe<StepInfo>() {
            @Override
            public void subscribe(ObservableEmitter<StepInfo> emitter) throws Exception {
                StepDao stepDao = AppDatabase.getInstance(context).stepDao();
                List<StepInfo> stepInfos = stepDao.queryByTimeRange(startTime,  endTime);
                // When two or more records are merged, a calories value that Double.valueOf cannot
                // parse throws, and that exception arrives at onFailure.
                List<StepInfo> mergeSteps = mergeSteps(stepInfos);
                if (null != mergeSteps && mergeSteps.size() > 0) {
                    emitter.onNext(mergeSteps.get(0));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StepInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StepInfo mergedStepInfo) {
                        handleStepResult(mergedStepInfo, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != callback) {
                            callback.onFailure(e.toString());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 把列表中所有记录的步数和卡路里累加成一条记录
     */
    private List<StepInfo> mergeSteps(List<StepInfo> srcInfoList) {
        // The list holds at most one element, the running total: each record either becomes the
        // first element or is summed with it, and the list is rebuilt. Example: (1000 steps,
        // "40.5") and (2500, "100") give 3500 steps with calories "140.5". A single record keeps
        // its calories text as stored, while any sum is rewritten by String.valueOf(double), such
        // as "100.0". The merged record has no time set, and empty input returns an empty list.
        List<StepInfo> mergeInfo = new ArrayList<>();
        for (int i = 0; i < srcInfoList.size(); i++) {
            StepInfo newInfo = new StepInfo();
            int step = srcInfoList.get(i).getStepNum();
            String cal = srcInfoList.get(i).getCalories();
            newInfo.setStepNum(step);
            newInfo.setCalories(cal);
            if (mergeInfo.size() > 0) {
                StepInfo sumInfo = new StepInfo();
                sumInfo.setStepNum(mergeInfo.get(0).getStepNum() + newInfo.getStepNum());
                sumInfo.setCalories(String.valueOf(Double.valueOf(mergeInfo.get(0).getCalories()) + Double.valueOf(newInfo.getCalories())));
                mergeInfo.clear();
                mergeInfo.add(sumInfo);
            } else {
                mergeInfo.add(newInfo);
            }
        }
        return mergeInfo;
    }

    public void getStepListAsync(final long startTime, final long endTime, final StepListCallback callback) {
        Observable.create(new ObservableOnSubscribe<List<StepInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StepInfo>> emitter) throws Exception {
                StepDao stepDao = AppDatabase.getInstance(context).stepDao();
                List<StepInfo> stepInfos = stepDao.queryByTimeRange(startTime,  endTime);
                // An empty range emits nothing, so the callback is not called; a non-empty list is
                // passed on unchanged, in the order the DAO returned it.
                if (null != stepInfos && stepInfos.size() > 0) {
                    emitter.onNext(stepInfos);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<StepInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<StepInfo> stepInfoList) {
                        handleStepList(stepInfoList, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != callback) {
                            callback.onFailure(e.toString());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleStepList(List<StepInfo> stepInfoList, StepListCallback callback) {
        if (null != callback) {
            callback.onSuccess(stepInfoList);
        }
    }

    /**
     * Called on the main thread, as every async wrapper observes on it; onFailure gets the
     * exception's toString text.
     */
    public interface StepCallback {
        void onSuccess(StepInfo stepInfo);

        void onFailure(String error);
    }


    /**
     * List counterpart used only by getStepListAsync, whose onSuccess never receives an empty
     * list.
     */
    public interface StepListCallback {
        void onSuccess(List<StepInfo> stepInfoList);

        void onFailure(String error);
    }

}
