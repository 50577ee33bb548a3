// Stand-in for the app's own REST server, which can't be had here: it serves every path of ApiInterface
// under the path part of Constants.BASE_URL on a loopback port (HTTP and multipart parsing by nanohttpd),
// on an in-memory state seeded from /stubserver/seed.json. Verification codes and new passwords are written
// to System.out in place of an SMS; driver activation is an admin's job and comes from the data only.
package com.velnoria.solodriver.stubserver;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.velnoria.solodriver.classes.Constants;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;

public class StubServer {

    public static class CarType { public int id; public String name; }

    public static class Rider { public int id; public String full_name, phone, email, image; }

    public static class Driver {
        public int id, phone_verified, is_document_uploaded, is_car_added, is_user_activated, notification_status;
        public String full_name, email, password, phone_code, phone, city, country, image;
        public String device_type, device_id, login_token, device_token, otp;
        public double latitude, longitude, bearing;
        public Map<String, String> car, documents = new LinkedHashMap<>();
    }

    public static class Booking {
        public int id, user_id, driver_id, status, payment_status, paid;
        public String pickup_address, destination_address, booking_date, started_at, ended_at;
        public double amount, distance;
        public List<Integer> rejected_by = new ArrayList<>();
    }

    /** A rating from one account (rider or driver) to another; ids of riders and drivers never meet. */
    public static class Rating { public int from_id, to_id, rating; public String message, created_at; }

    static class Seed {
        List<CarType> car_types; List<Rider> riders; List<Driver> drivers; List<Booking> bookings; List<Rating> ratings;
    }

    public final List<CarType> carTypes;
    public final Map<Integer, Rider> riders = new LinkedHashMap<>();
    public final Map<Integer, Driver> drivers = new LinkedHashMap<>();
    public final Map<Integer, Booking> bookings = new LinkedHashMap<>();
    public final List<Rating> ratings;
    public final List<Map<String, String>> messages = new ArrayList<>();
    /** The last password made by forget password, as it would have gone out by SMS. */
    public String lastNewPassword;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final String basePath;
    private final File folder;
    private final NanoHTTPD http;
    private int fileCount;

    private StubServer() throws IOException {
        try {
            basePath = new URI(Constants.BASE_URL).getPath();
        } catch (Exception e) {
            throw new IOException(e);
        }
        Seed seed = gson.fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/seed.json"),
                StandardCharsets.UTF_8), Seed.class);
        carTypes = seed.car_types;
        ratings = seed.ratings;
        folder = Files.createTempDirectory("stubserver").toFile();
        for (Rider r : seed.riders) {
            riders.put(r.id, r);
            placeholder(r.image, r.id);
        }
        for (Driver d : seed.drivers) {
            drivers.put(d.id, d);
            placeholder(d.image, d.id);
            for (String document : d.documents.values()) placeholder(document, d.id);
        }
        for (Booking b : seed.bookings) bookings.put(b.id, b);
        http = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                synchronized (StubServer.this) {
                    return handle(session);
                }
            }
        };
    }

    /** Binds 127.0.0.1 on a free port and loads seed.json. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return server;
    }

    /** The endpoint to give Constants.BASE_URL: this server's address and the path part of BASE_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getListeningPort() + basePath;
    }

    /** Stops serving and deletes the stored files. */
    public void stop() {
        http.stop();
        for (File file : folder.listFiles()) file.delete();
        folder.delete();
    }

    /** The last verification code made for a driver. */
    public synchronized String otpOf(int driverId) {
        return drivers.get(driverId).otp;
    }

    private NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri();
        if (!uri.startsWith(basePath)) return status(NanoHTTPD.Response.Status.NOT_FOUND, "Not found");
        String path = uri.substring(basePath.length());
        if (session.getMethod() == NanoHTTPD.Method.GET && path.startsWith("/files/")) {
            File file = new File(folder, new File(path.substring(7)).getName());
            if (!file.isFile()) return status(NanoHTTPD.Response.Status.NOT_FOUND, "No such file");
            try {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, NanoHTTPD.getMimeTypeForFile(file.getName()),
                        new FileInputStream(file), file.length());
            } catch (IOException e) {
                return status(NanoHTTPD.Response.Status.INTERNAL_ERROR, e.toString());
            }
        }
        if (session.getMethod() != NanoHTTPD.Method.POST) return status(NanoHTTPD.Response.Status.METHOD_NOT_ALLOWED, "POST only");
        Map<String, String> files = new HashMap<>();
        Map<String, String> p = new HashMap<>();
        Map<String, File> uploads = new HashMap<>();
        try {
            session.parseBody(files);
            p.putAll(session.getParms());
            // nanohttpd saves every multipart part that has a content type to a file. A part that came with a
            // file name is an upload (nanohttpd numbers the names of the second and later ones: "driving_license1");
            // a text part is read back as text.
            for (Map.Entry<String, String> f : files.entrySet()) {
                String name = f.getKey().replaceAll("\\d+$", "");
                if (p.get(f.getKey()) != null) {
                    uploads.put(name, new File(f.getValue()));
                    p.put(name, p.get(f.getKey()));
                } else if (!f.getValue().isEmpty()) { // an empty text part has no file
                    p.put(f.getKey(), new String(Files.readAllBytes(new File(f.getValue()).toPath()), StandardCharsets.UTF_8));
                }
            }
            Object reply = route(path, p, uploads);
            if (reply == null) return status(NanoHTTPD.Response.Status.NOT_FOUND, "Not found");
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=UTF-8", gson.toJson(reply));
        } catch (Exception e) {
            e.printStackTrace();
            return status(NanoHTTPD.Response.Status.BAD_REQUEST, e.toString());
        }
    }

    private Object route(String path, Map<String, String> p, Map<String, File> uploads) throws IOException {
        switch (path) {
            case "/driver/login": return login(p);
            case "/driver/register": return register(p, uploads.get("image"));
            case "/driver/match/verification/token": return matchCode(p);
            case "/driver/resent/verification/token": return resendCode(p);
            case "/driver/forget/password": return forgetPassword(p);
            case "/get/profile": return getProfile(p);
            case "/driver/change/password": return changePassword(p);
            case "/driver/update/notification": return updateNotification(p);
            case "/driver/update/profile": return updateProfile(p, uploads.get("image"));
            case "/driver/update/latlong": return updateLatLong(p);
            case "/car/type": return withResult(reply(true, "Car types"), carTypes);
            case "/driver/car/add": return addCar(p);
            case "/notification": return notifications(p);
            case "/earning": return earning(p);
            case "/accept/request": return accept(p);
            case "/reject": return reject(p);
            case "/booking/detail": return bookingDetail(p);
            case "/contact": return contact(p);
            case "/confirm/payment": return confirmPayment(p);
            case "/get/driver/rating": return driverRatings(p);
            case "/driver/upload/documents": return uploadDocuments(p, uploads);
            case "/common/notify": return commonNotify(p);
            case "/driver/rating": return rateRider(p);
            default: return null;
        }
    }

    // ---- drivers

    private Object login(Map<String, String> p) {
        Driver d = byPhone(p.get("phone_code"), p.get("phone"));
        if (d == null || !d.password.equals(p.get("password"))) return reply(false, "Phone number or password is wrong");
        d.login_token = p.get("device_token");
        d.device_token = d.login_token;
        d.device_type = p.get("device_type");
        d.device_id = p.get("device_id");
        d.latitude = num(p, "latitude");
        d.longitude = num(p, "longitude");
        return withResult(reply(true, "Logged in"), profile(d));
    }

    private Object register(Map<String, String> p, File image) throws IOException {
        if (byPhone(p.get("phone_code"), p.get("phone")) != null) return reply(false, "This phone number is already registered");
        Driver d = new Driver();
        // Riders and drivers share one id space (get/profile and ratings look both up by id).
        d.id = 1;
        for (int id : drivers.keySet()) d.id = Math.max(d.id, id + 1);
        for (int id : riders.keySet()) d.id = Math.max(d.id, id + 1);
        d.full_name = p.get("full_name");
        d.email = p.get("email");
        d.password = p.get("password");
        d.phone = p.get("phone");
        d.phone_code = p.get("phone_code");
        d.country = p.get("country");
        d.city = p.get("city");
        d.latitude = num(p, "latitude");
        d.longitude = num(p, "longitude");
        d.device_type = p.get("device_type");
        d.device_id = p.get("device_id");
        d.login_token = p.get("device_token");
        d.device_token = d.login_token;
        if (image != null) d.image = store(image, "driver_" + d.id, p.get("image"));
        else {
            d.image = "driver_" + d.id + ".png";
            placeholder(d.image, d.id);
        }
        drivers.put(d.id, d);
        sendCode(d, d.phone_code, d.phone);
        return withResult(reply(true, "Registered; a verification code was sent to your phone"), profile(d));
    }

    private Object matchCode(Map<String, String> p) {
        Driver d = drivers.get(integer(p, "user_id"));
        if (d == null) return reply(false, "Driver not found");
        // The app sends the code as an int, so it is compared as a number.
        if (d.otp == null || Integer.parseInt(d.otp) != integer(p, "otp")) return reply(false, "The verification code is wrong");
        d.phone_verified = 1;
        return reply(true, "Phone number verified");
    }

    /** Sends a new code; a phone in the full "+<dial code><number>" form given by "change number" replaces the driver's. */
    private Object resendCode(Map<String, String> p) {
        Map<String, Object> reply = new LinkedHashMap<>();
        Driver d = drivers.get(integer(p, "user_id"));
        String code = d == null ? null : d.phone_code, phone = p.get("phone");
        if (phone != null && phone.startsWith("+")) {
            try {
                Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse(phone, "ZZ");
                code = "+" + number.getCountryCode();
                phone = String.valueOf(number.getNationalNumber());
            } catch (Exception e) {
                reply.put("success", "0");
                reply.put("message", "The phone number is not valid");
                return reply;
            }
        }
        Driver other = byPhone(code, phone);
        boolean ok = d != null && (other == null || other == d);
        reply.put("success", ok ? "1" : "0");
        reply.put("message", d == null ? "Driver not found" : ok ? "A new verification code was sent" : "This phone number is already registered");
        if (ok) {
            d.phone_code = code;
            d.phone = phone;
            sendCode(d, code, phone);
        }
        return reply;
    }

    private Object forgetPassword(Map<String, String> p) {
        Driver d = byPhone(p.get("phone_code"), p.get("phone"));
        if (d == null) return reply(false, "No driver is registered with this phone number");
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        d.password = lastNewPassword = password.toString();
        System.out.println("[stub server] SMS to " + d.phone_code + " " + d.phone + ": your new password is " + d.password);
        return reply(true, "A new password was sent to your phone");
    }

    private Object changePassword(Map<String, String> p) {
        Driver d = drivers.get(integer(p, "user_id"));
        if (d == null) return reply(false, "Driver not found");
        if (!d.password.equals(p.get("old_password"))) return reply(false, "The old password is wrong");
        d.password = p.get("new_password");
        return reply(true, "Password changed");
    }

    private Object updateNotification(Map<String, String> p) {
        Driver d = drivers.get(integer(p, "user_id"));
        if (d == null) return reply(false, "Driver not found");
        d.notification_status = integer(p, "notification_status");
        return reply(true, d.notification_status == 1 ? "You are online" : "You are offline");
    }

    private Object updateProfile(Map<String, String> p, File image) throws IOException {
        Driver d = drivers.get(integer(p, "user_id"));
        if (d == null) return reply(false, "Driver not found");
        d.full_name = p.get("full_name");
        d.email = p.get("email");
        d.city = p.get("city");
        d.latitude = num(p, "latitude");
        d.longitude = num(p, "longitude");
        if (image != null) d.image = store(image, "driver_" + d.id, p.get("image"));
        return withResult(reply(true, "Profile updated"), profile(d));
    }

    private Object updateLatLong(Map<String, String> p) {
        Driver d = drivers.get(integer(p, "user_id"));
        if (d == null) return reply(false, "Driver not found");
        d.latitude = num(p, "latitude");
        d.longitude = num(p, "longitude");
        d.bearing = num(p, "bearing");
        d.device_token = p.get("device_token");
        Map<String, Object> result = profile(d);
        // "1" when the driver has logged in on another device since.
        result.put("is_same_deivice", Objects.equals(d.device_token, d.login_token) ? "0" : "1");
        return withResult(reply(true, "Location updated"), result);
    }

    private Object uploadDocuments(Map<String, String> p, Map<String, File> uploads) throws IOException {
        Driver d = drivers.get(integer(p, "driver_id"));
        if (d == null) return reply(false, "Driver not found");
        String[] kinds = {"id_iqama", "driving_license", "vehicle_insurance", "vehicle_permit"};
        for (String kind : kinds) if (uploads.get(kind) == null) return reply(false, "All four documents are needed");
        for (String kind : kinds) d.documents.put(kind, store(uploads.get(kind), kind + "_" + d.id, p.get(kind)));
        d.is_document_uploaded = 1;
        return reply(true, "Documents uploaded");
    }

    private Object addCar(Map<String, String> p) {
        Driver d = drivers.get(integer(p, "driver_id"));
        if (d == null) return reply(false, "Driver not found");
        CarType type = null;
        for (CarType t : carTypes) if (t.id == integer(p, "car_type_id")) type = t;
        if (type == null) return reply(false, "Unknown car type");
        d.car = new LinkedHashMap<>();
        for (String key : new String[]{"car_type_id", "brand", "model", "reg_no", "color", "max_seat"}) d.car.put(key, p.get(key));
        d.is_car_added = 1;
        return reply(true, "Car added");
    }

    // ---- bookings

    private Object bookingDetail(Map<String, String> p) {
        Booking b = bookings.get(integer(p, "booking_id"));
        if (b == null) return reply(false, "Booking not found");
        Rider r = riders.get(b.user_id);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("booking_id", b.id);
        result.put("user_id", b.user_id);
        result.put("user_name", r == null ? "" : r.full_name);
        result.put("pickup_address", b.pickup_address);
        result.put("destination_address", b.destination_address);
        result.put("amount", b.amount);
        result.put("payment_status", b.payment_status);
        return withResult(reply(true, "Booking details"), result);
    }

    private Object accept(Map<String, String> p) {
        Booking b = bookings.get(integer(p, "booking_id"));
        Driver d = drivers.get(integer(p, "driver_id"));
        if (b == null || d == null) return reply(false, "Booking not found");
        if (b.status == Constants.CANCELED) return reply(false, "This booking was canceled");
        if (b.driver_id != 0 || b.status != 0) return reply(false, "This booking is already taken");
        b.driver_id = d.id;
        b.status = Constants.ACCEPTED;
        return reply(true, "Booking accepted");
    }

    private Object reject(Map<String, String> p) {
        Booking b = bookings.get(integer(p, "request_id"));
        int driverId = integer(p, "driver_id");
        if (b == null || !drivers.containsKey(driverId)) return reply(false, "Booking not found");
        if (!b.rejected_by.contains(driverId)) b.rejected_by.add(driverId);
        return reply(true, "Booking rejected");
    }

    /** Moves the driver's ride one step on: accepted, reached (3), started (6), ended (4). */
    private Object commonNotify(Map<String, String> p) {
        Booking b = bookings.get(integer(p, "booking_id"));
        int status = integer(p, "status");
        if (b == null || b.driver_id != integer(p, "driver_id")) return reply(false, "Booking not found");
        int before = status == Constants.REACHED_AT_LOCATION ? Constants.ACCEPTED : status == Constants.START_RIDE
                ? Constants.REACHED_AT_LOCATION : status == Constants.END_RIDE ? Constants.START_RIDE : -1;
        if (b.status != before) return reply(false, "The ride is not at the step before this one");
        b.status = status;
        if (status == Constants.START_RIDE) b.started_at = dateFormat.format(new Date());
        if (status == Constants.END_RIDE) b.ended_at = dateFormat.format(new Date());
        return reply(true, status == Constants.REACHED_AT_LOCATION ? "Reached the pickup point"
                : status == Constants.START_RIDE ? "Ride started" : "Ride ended");
    }

    private Object confirmPayment(Map<String, String> p) {
        Booking b = bookings.get(integer(p, "booking_id"));
        if (b == null) return reply(false, "Booking not found");
        if (b.status != Constants.END_RIDE) return reply(false, "The ride has not ended");
        if (b.paid == 1) return reply(false, "The payment was already collected");
        b.paid = 1;
        return reply(true, "Payment collected");
    }

    private Object rateRider(Map<String, String> p) {
        int driverId = integer(p, "driver_id"), userId = integer(p, "user_id"), stars = integer(p, "rating");
        if (!riders.containsKey(userId) || !drivers.containsKey(driverId)) return reply(false, "Rider not found");
        if (stars < 1 || stars > 5) return reply(false, "A rating is from 1 to 5 stars");
        Rating r = new Rating();
        r.from_id = driverId;
        r.to_id = userId;
        r.rating = stars;
        r.message = p.get("message") == null ? "" : p.get("message");
        r.created_at = dateFormat.format(new Date());
        ratings.add(r);
        return reply(true, "Thank you for rating");
    }

    private Object getProfile(Map<String, String> p) {
        int id = integer(p, "user_id");
        Rider r = riders.get(id);
        if (r == null) return drivers.containsKey(id) ? withResult(reply(true, "Profile"), profile(drivers.get(id)))
                : reply(false, "User not found");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", r.id);
        result.put("full_name", r.full_name);
        result.put("phone", r.phone);
        result.put("email", r.email);
        result.put("image", url(r.image));
        result.put("rating", average(r.id));
        return withResult(reply(true, "Profile"), result);
    }

    // ---- lists

    private Object notifications(Map<String, String> p) {
        int driverId = integer(p, "driver_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Booking b : bookings.values()) {
            boolean rejected = b.rejected_by.contains(driverId);
            if (b.driver_id != driverId && !rejected) continue;
            Rider r = riders.get(b.user_id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("booking_id", b.id);
            row.put("full_name", r.full_name);
            row.put("image", url(r.image));
            row.put("rating", average(r.id));
            row.put("booking_date", b.booking_date);
            row.put("status", rejected ? Constants.REJECTED : b.status);
            list.add(0, row);
        }
        return withResult(reply(true, "Notifications"), list);
    }

    private Object earning(Map<String, String> p) throws IOException {
        int driverId = integer(p, "driver_id");
        List<Map<String, Object>> list = new ArrayList<>();
        double total = 0, millis = 0;
        for (Booking b : bookings.values()) {
            if (b.driver_id != driverId || b.status != Constants.END_RIDE) continue;
            Rider r = riders.get(b.user_id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("booking_id", b.id);
            row.put("full_name", r.full_name);
            row.put("image", url(r.image));
            row.put("pick_up", b.pickup_address);
            row.put("destination", b.destination_address);
            row.put("day", b.ended_at.split(" ")[0]);
            row.put("distance", b.distance);
            row.put("amount", b.amount);
            list.add(0, row);
            total += b.amount;
            try {
                millis += dateFormat.parse(b.ended_at).getTime() - dateFormat.parse(b.started_at).getTime();
            } catch (ParseException e) {
                throw new IOException(e);
            }
        }
        Map<String, Object> reply = withResult(reply(true, "Earnings"), list);
        reply.put("total_earning", Math.round(total * 100) / 100.0);
        reply.put("spend_time", Math.round(millis / 360000) / 10.0);
        reply.put("complete_trip", list.size());
        return reply;
    }

    private Object driverRatings(Map<String, String> p) {
        int driverId = integer(p, "driver_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Rating rating : ratings) {
            Rider r = riders.get(rating.from_id);
            if (rating.to_id != driverId || r == null) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("full_name", r.full_name);
            row.put("image", url(r.image));
            row.put("rating", rating.rating);
            row.put("message", rating.message);
            row.put("created_at", rating.created_at);
            list.add(0, row);
        }
        Map<String, Object> reply = withResult(reply(true, "Ratings"), list);
        reply.put("average_rating", average(driverId));
        return reply;
    }

    private Object contact(Map<String, String> p) {
        Map<String, String> message = new LinkedHashMap<>();
        for (String key : new String[]{"user_id", "name", "email", "phone", "message"}) message.put(key, p.get(key));
        message.put("created_at", dateFormat.format(new Date()));
        messages.add(message);
        return reply(true, "Thank you, " + p.get("name") + ": your message was sent");
    }

    // ---- helpers

    private Driver byPhone(String phoneCode, String phone) {
        for (Driver d : drivers.values()) {
            if (Objects.equals(d.phone, phone) && Objects.equals(d.phone_code, phoneCode)) return d;
        }
        return null;
    }

    private void sendCode(Driver d, String phoneCode, String phone) {
        d.otp = String.format("%04d", random.nextInt(10000));
        System.out.println("[stub server] SMS to " + phoneCode + " " + phone + ": your verification code is " + d.otp);
    }

    private Map<String, Object> profile(Driver d) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", d.id);
        result.put("full_name", d.full_name);
        result.put("email", d.email);
        result.put("phone_code", d.phone_code);
        result.put("phone", d.phone);
        result.put("city", d.city);
        result.put("image", url(d.image));
        result.put("phone_verified", d.phone_verified);
        result.put("is_document_uploaded", d.is_document_uploaded);
        result.put("is_car_added", d.is_car_added);
        result.put("is_user_activated", d.is_user_activated);
        return result;
    }

    /** The average of the ratings an account received, to one decimal; 0 with none. */
    private double average(int id) {
        double sum = 0;
        int count = 0;
        for (Rating r : ratings) {
            if (r.to_id == id) {
                sum += r.rating;
                count++;
            }
        }
        return count == 0 ? 0 : Math.round(sum * 10 / count) / 10.0;
    }

    private String url(String fileName) {
        return baseUrl() + "/files/" + fileName;
    }

    /** Copies an upload (a temp file that nanohttpd deletes after the request) into the server's folder. */
    private String store(File upload, String prefix, String originalName) throws IOException {
        String ext = originalName != null && originalName.contains(".") ? originalName.substring(originalName.lastIndexOf('.')) : "";
        String name = prefix + "_" + (++fileCount) + ext;
        Files.copy(upload.toPath(), new File(folder, name).toPath());
        return name;
    }

    /** A plain one-colour square picture, its colour told by the account id. */
    private void placeholder(String name, int id) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.17f) % 1f, 0.5f, 0.8f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        ImageIO.write(image, "png", new File(folder, name));
    }

    private static Map<String, Object> reply(boolean success, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("message", message);
        return reply;
    }

    private static Map<String, Object> withResult(Map<String, Object> reply, Object result) {
        reply.put("result", result);
        return reply;
    }

    /** An int as the app sends it ("3"); 0 when absent. */
    private static int integer(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.trim().isEmpty() ? 0 : (int) Double.parseDouble(value.trim());
    }

    private static double num(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.trim().isEmpty() ? 0 : Double.parseDouble(value.trim());
    }

    private static NanoHTTPD.Response status(NanoHTTPD.Response.Status status, String text) {
        return NanoHTTPD.newFixedLengthResponse(status, NanoHTTPD.MIME_PLAINTEXT, text);
    }
}
