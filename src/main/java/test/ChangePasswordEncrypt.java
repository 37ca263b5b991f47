/*
 * Reads a serialized LinkedList of UserBean from ./userinfo.ser, prints each id with its password
 * and then the count, and prints the result of a login with sample credentials; the finally block
 * hands conn back to ConnectionFactory.
 */
package test;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;

import kr.co.midetix.db.ConnectionFactory;
import kr.co.midetix.web.db.bean.UserBean;
import kr.co.midetix.web.db.dao.UserDao;

public class ChangePasswordEncrypt {

  public static void main(String[] args) throws SQLException {

    Connection conn = null;
    PreparedStatement psmt = null;

    try (FileInputStream fis = new FileInputStream("./userinfo.ser");
        ObjectInputStream ois = new ObjectInputStream(fis)) {
      // An object of another class throws ClassCastException here or in the loop below, and the
      // catch prints it.
      LinkedList<UserBean> list = (LinkedList) ois.readObject();

      for (UserBean ub : list) {
        System.out.println(ub.getId() + "\t" + ub.getPwd());
      }

      System.out.println(list.size());

      UserBean ub = UserDao.login("sample_user", "PASSWORD");

      System.out.println(ub);

      System.out.println("\ufffd\u03f7\ufffd" + conn);

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      ConnectionFactory.getInstance().close(conn);
    }
  }
}
