/*
 * Runs one scenario through DbManager on a file named hiroad.db, expecting the User table to start
 * empty. It saves two users, reads one back by id, updates it, and checks that a duplicate key is
 * refused. It then deletes by a where clause and saves and reads a car model.
 */
package com.hiroad.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.hiroad.db.core.DbManager;
import com.hiroad.db.exception.DbException;
import com.hiroad.db.sqlite.WhereBuilder;
import com.soltelor.hiroad.model.user.CarModel;
import com.soltelor.hiroad.model.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's users and cars through the ORM: save, find, update and delete by a where clause. */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    @Test
    public void usersAndCarsRoundTripAndDeleteGoesByTheWhereClause() throws DbException {
        DbManager db = new DbManager(RuntimeEnvironment.getApplication(), "hiroad.db");
        assertNull(db.findFirst(User.class));
        // This id is above 2^53, so it reads back whole only if it is stored and read as a 64-bit
        // integer rather than as a double.
        long memberId = 2000010100100000101L;
        db.save(user(memberId, "driver", 7));
        db.save(user(2L, "guest", 9));

        User found = db.findById(User.class, memberId);
        assertEquals("a member id past a double's precision reads back whole", memberId, found.getMemberId());
        assertEquals("driver", found.getAlias());
        assertEquals(7, found.getScore());
        found.setAlias("renamed");
        // An empty column array is expected to still write the changed alias, as the next line
        // checks.
        db.update(found, new String[0]);
        assertEquals("renamed", db.findById(User.class, memberId).getAlias());
        try {
            // Reusing member id 2 must throw DbException; reaching fail means the duplicate was
            // accepted.
            db.save(user(2L, "again", 1));
            fail("a stored key is saved twice");
        } catch (DbException expected) {
        }

        // Deletes only the row whose MEMBER_ID is 2, so one user remains.
        db.delete(User.class, WhereBuilder.create("MEMBER_ID", "=", 2L));
        assertNull(db.findById(User.class, 2L));
        assertEquals(1, db.findAll(User.class).size());

        CarModel car = new CarModel();
        car.setCarModelId(3);
        car.setCarName("jeep");
        car.setPaceExt(1.0f);
        db.save(car);
        List<CarModel> cars = db.findAll(CarModel.class);
        assertEquals("jeep", cars.get(0).getCarName());
        // The pace set to 1.0 is expected to read back as 0.
        assertEquals(0f, cars.get(0).getPaceExt(), 0f);
    }

    private static User user(long memberId, String alias, int score) {
        User user = new User();
        user.setMemberId(memberId);
        user.setAlias(alias);
        user.setScore(score);
        return user;
    }
}
