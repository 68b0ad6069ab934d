/*
 * Checks the write rules of the app's database through the DataRepository held by the test
 * application. Each test first attaches observers to LiveData queries, then writes on a background
 * thread through write, then waits until the observed values reach the expected state. observe
 * keeps only the latest emitted value, so each check reads whatever the query emitted last. size
 * maps a query that has not emitted yet to -1, so waiting for 0 cannot pass before the query has
 * run at least once.
 */
package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.arch.lifecycle.LiveData;
import android.database.sqlite.SQLiteConstraintException;

import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.livedata.DataRepository;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalanceEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalancesItemEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TabsEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The replace and cascade rules of the local database the screens rest on, on the real AppDatabase. */
public class DaoRulesTest extends AppTestBase {
    DataRepository repository;

    @Before
    public void openRepository() {
        // Taken from the application object Robolectric provides, before each test.
        repository = ((AppController) RuntimeEnvironment.getApplication()).getRepository();
    }

    @Test
    public void replacingAnOfferDropsOnlyItsTabsAndKeepsItActive() {
        // Observers go on before any write so the waits below follow every change. Watching two
        // offers lets the test show that rewriting 102 leaves the tabs of 101 alone.
        AtomicReference<List<TabsEntity>> seen102 = observe(repository.loadTabsByOfferId("102")), seen101 = observe(repository.loadTabsByOfferId("101"));
        AtomicReference<OfferEntity> seenCurrent = observe(repository.loadCurrentOffer());

        write(() -> {
            // Both offers are written before the tabs, since a tab whose offer is missing is
            // refused, as the last block shows.
            repository.InsertOffer(new OfferEntity(1, 0, "101", "Start", ""));
            repository.InsertOffer(new OfferEntity(1, 0, "102", "Smart 20", ""));
            repository.InsertActiveOffer("102");
            repository.InsertTabsList(new ArrayList<>(Arrays.asList(
                    new TabsEntity("tariff", "Internet", "20", "GB", "102", ""),
                    new TabsEntity("tariff", "Internet", "5", "GB", "101", ""))));
        });
        waitUntil("tabs of both offers", () -> size(seen102.get()) == 1 && size(seen101.get()) == 1);

        // a plan refresh writes the offer again: its tabs go (CASCADE), it stays the active one
        write(() -> repository.InsertOffer(new OfferEntity(1, 0, "102", "Smart 20 new", "")));
        // Waiting for 0 means the tab query ran again after the rewrite, because a query that has
        // not emitted gives -1.
        waitUntil("tabs of 102 dropped", () -> size(seen102.get()) == 0);
        waitUntil("current offer", () -> seenCurrent.get() != null && "Smart 20 new".equals(seenCurrent.get().getTitle()));
        // The title changed but the active offer is still 102, so the active marker survives the
        // re-insert.
        assertEquals("102", seenCurrent.get().getOfferId());
        // The cascade touches only the rewritten offer's tabs.
        assertEquals(1, size(seen101.get()));

        // a tab whose offer is missing is refused
        write(() -> {
            // The catch must sit inside the background runnable; otherwise write would rethrow the
            // constraint error on the test thread as an AssertionError.
            try {
                repository.InsertTabsList(new ArrayList<>(Arrays.asList(new TabsEntity("tariff", "SMS", "1", "", "999", ""))));
                fail("a tab without its offer was stored");
            } catch (SQLiteConstraintException expected) {
                // foreign key
            }
        });
    }

    @Test
    public void replacingBalancesDropsTheirItems() {
        AtomicReference<List<BalancesItemEntity>> core = observe(repository.loadBalancesItemByName("core"));
        AtomicReference<List<BalancesItemEntity>> data = observe(repository.loadBalancesItemByName("data"));
        AtomicReference<List<BalanceEntity>> balances = observe(repository.loadBalances());

        write(() -> {
            repository.InsertBalancesData(Arrays.asList(new BalanceEntity("core", "100", "sum"), new BalanceEntity("data", "2048", "MB")));
            repository.InsertBalancesItemData(Arrays.asList(new BalancesItemEntity("core", "Main", "100", null, "sum"),
                    new BalancesItemEntity("data", "Pack", "2048", null, "MB")));
        });
        waitUntil("items", () -> size(core.get()) == 1 && size(data.get()) == 1 && size(balances.get()) == 2);

        // new balances replace the old ones, and every item goes with them until new items are written
        write(() -> repository.InsertBalancesData(Arrays.asList(new BalanceEntity("core", "90", "sum"))));
        // The data items go too, although no new data balance was written: the new list replaces
        // the whole table, not only the names it carries.
        waitUntil("items dropped", () -> size(core.get()) == 0 && size(data.get()) == 0 && size(balances.get()) == 1);
        assertEquals("90", balances.get().get(0).getTotal());
    }

    @Test
    public void numbersFollowEveryWriteWithOneActive() {
        AtomicReference<List<NumberEntity>> numbers = observe(repository.loadAllNumbersEntityLiveData());

        // Exactly one number is written as active; active() fails the test if any later write
        // leaves two flagged.
        write(() -> repository.InsertNumbers(Arrays.asList(new NumberEntity("998931234567", true), new NumberEntity("998941234567", false))));
        waitUntil("two numbers", () -> size(numbers.get()) == 2);
        assertEquals("998931234567", active(numbers.get()));

        // active() would assert if the old number kept its flag, so this also shows the previous
        // number was cleared.
        write(() -> repository.changeActiveNumbersEntityLiveData("998941234567"));
        waitUntil("switched", () -> "998941234567".equals(active(numbers.get())));

        // a new list replaces the old one
        write(() -> repository.InsertNumbers(Arrays.asList(new NumberEntity("998901112233", true))));
        // The size falling from 2 to 1 shows that InsertNumbers replaces the list rather than
        // adding to it.
        waitUntil("one number", () -> size(numbers.get()) == 1);
        assertEquals("998901112233", active(numbers.get()));
    }

    @Test
    public void activatingAServiceListsItAsActive() {
        AtomicReference<List<ServiceEntity>> active = observe(repository.loadAllActiveServicesEntityLiveData());
        // The service gets bundle 1 and campaign 601 and no active flag, so it stays out of the
        // active list until activateService is called with those ids as strings.
        ServiceEntity service = new ServiceEntity();
        service.setOfferId("beep");
        service.setBundleId(1);
        service.setCampaignId(601);
        write(() -> repository.InsertServices(Arrays.asList(service)));
        waitUntil("no active service", () -> size(active.get()) == 0);

        // Goes straight to the app database's DAO, bypassing the repository.
        write(() -> ((AppController) RuntimeEnvironment.getApplication()).getDatabase().serviceDao().activateService("1", "601"));
        waitUntil("the service active", () -> size(active.get()) == 1);
    }

    /** The only active number; fails if there are several. */
    static String active(List<NumberEntity> numbers) {
        // Null when no number is flagged, which then fails the callers' equality checks.
        String found = null;
        for (NumberEntity n : numbers) {
            if (n.getActive()) {
                assertTrue("two active numbers", found == null);
                found = n.getNumber();
            }
        }
        return found;
    }

    static int size(List<?> list) {
        return list == null ? -1 : list.size();
    }

    static <T> AtomicReference<T> observe(LiveData<T> liveData) {
        AtomicReference<T> last = new AtomicReference<>();
        // observeForever must be called on the main thread, which the test runs on. The observer
        // is never removed.
        liveData.observeForever(last::set);
        return last;
    }

    /** Room refuses writes on the main thread, which the test runs on: the app writes from its executors. */
    static void write(Runnable r) {
        AtomicReference<Throwable> error = new AtomicReference<>();
        // Any Throwable, including an AssertionError from fail(), is captured and rethrown on the
        // test thread, because an exception on this thread would not fail the test by itself.
        Thread t = new Thread(() -> {
            try {
                r.run();
            } catch (Throwable e) {
                error.set(e);
            }
        });
        t.start();
        try {
            // Waits at most 15 s. If the thread is still running after that, the method returns
            // with no error and the waits that follow decide the outcome.
            t.join(15000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (error.get() != null) throw new AssertionError(error.get());
    }
}
