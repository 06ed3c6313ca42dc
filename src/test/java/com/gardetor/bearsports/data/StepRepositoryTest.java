/*
 * Exercises StepRepository over the real step table of AppDatabase. Rows are keyed by the midnight
 * of their day, later writes to the same day update one row, and a range merge sums steps and
 * calories. Async variants report through a Result callback, which the tests poll with waitFor or
 * settle.
 */
package com.gardetor.bearsports.data;

import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.settle;
import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vest.database.AppDatabase;
import com.vest.database.entity.StepInfo;
import com.vest.util.DateTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepRepositoryTest {
    /**
     * Milliseconds in one day, used to step to neighbouring days.
     */
    private static final long DAY = 86400000L;
    private StepRepository repo;

    /**
     * Keeps the last success or failure, so a test can tell which one arrived.
     */
    static class Result implements StepRepository.StepCallback {
        StepInfo info;
        String error;

        @Override
        public void onSuccess(StepInfo stepInfo) {
            info = stepInfo;
        }

        @Override
        public void onFailure(String e) {
            error = e;
        }
    }

    @Before
    public void setUp() {
        // Emptying the step table first keeps row counts and merges independent of earlier tests,
        // since the repository is a shared instance.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete(AppDatabase.TABLE_NAME_STEP, null, null);
        repo = StepRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aDayIsOneRowKeyedByItsMidnight() throws Exception {
        long day = DateTimeUtils.getDayStart(System.currentTimeMillis());
        Result missing = new Result();
        // Adding steps to a day with no row creates nothing: the callback gets no StepInfo and the
        // day stays absent.
        repo.addStepsAsync(day, 2000, missing);
        settle();
        assertNull(missing.info);
        assertNull(repo.getStepInfo(day));

        // day + 1 and day + DAY - 1 both fall back to the same midnight, so all four writes land
        // on one row. The later update sets the step count to 3000 but keeps the 2000 added and
        // 2000 exchanged steps.
        repo.updateStepInfo(DateTimeUtils.getDayStart(day + 1), 100, "0.07");
        repo.addSteps(day, 2000);
        repo.addExchangedSteps(day, 2000);
        Result later = new Result();
        repo.updateStepInfoAsync(DateTimeUtils.getDayStart(day + DAY - 1), 3000, "2.10", later);
        assertTrue(waitFor(() -> later.info != null));
        List<StepInfo> rows = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).stepDao().queryByTimeRange(0, Long.MAX_VALUE);
        assertEquals(1, rows.size());
        StepInfo row = rows.get(0);
        assertEquals(day + "/3000/2000/2000", row.getTime() + "/" + row.getStepNum() + "/" + row.getAddedSteps() + "/" + row.getExchangedSteps());
    }

    @Test
    public void theWeekMergesMondayThroughSunday() throws Exception {
        List<String> week = DateTimeUtils.getWeekDays();
        long monday = DateTimeUtils.parseDate(week.get(0));
        long sunday = DateTimeUtils.parseDate(week.get(6));
        // These rows sit just outside the week, on the day before Monday and the day after Sunday.
        // The extra hour keeps the latter on the next day even if that Sunday lasts 25 hours.
        repo.updateStepInfo(DateTimeUtils.getDayStart(monday - 1), 900, "0.63");
        repo.updateStepInfo(monday, 1000, "0.70");
        repo.updateStepInfo(sunday, 2000, "1.40");
        repo.updateStepInfo(DateTimeUtils.getDayStart(sunday + DAY + 3600000L), 4000, "2.80");
        Result merged = new Result();
        repo.getMergedStepInfoAsync(monday, sunday, merged);
        assertTrue(waitFor(() -> merged.info != null));
        // Only Monday and Sunday count: 1000 + 2000 = 3000 steps and 0.70 + 1.40 = 2.10 calories.
        assertEquals(3000, merged.info.getStepNum());
        assertEquals(2.1, Double.parseDouble(merged.info.getCalories()), 1e-9);

        // A row in range with null calories makes the merge fail with an error and no StepInfo.
        repo.updateStepInfo(monday + DAY * 2, 500, null);
        Result broken = new Result();
        repo.getMergedStepInfoAsync(monday, sunday, broken);
        assertTrue(waitFor(() -> broken.error != null));
        assertNull(broken.info);
    }
}
