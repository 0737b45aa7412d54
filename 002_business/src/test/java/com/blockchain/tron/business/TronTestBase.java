/*
 * Gives every integration test a running context wired to a TronNode on a free local port, plus an
 * HTTP receiver that records each merchant notification form into NOTICES. Static setup runs in
 * field order: the port is chosen and published as tron.node.url, the accounts are derived, then
 * the node is seeded with token and TRX balances and started. Before each test the fixed account
 * rows are written back and PropertyHandler.init runs again. Tests then drive the program through
 * signed requests, call, await, and direct reads of the tables and the node.
 */
package com.blockchain.tron.business;

import com.alibaba.fastjson.JSONObject;
import com.blockchain.tron.api.service.TrxService;
import com.blockchain.tron.business.handler.PropertyHandler;
import com.blockchain.tron.business.util.SignUtil;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.tron.node.TronNode;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;

/**
 * The program's context on the schema in MariaDB, the TRON node stand-in on 127.0.0.1 and a merchant notify receiver.
 * Every test starts from emptied tables with the cold, hot and collection accounts, the tag "shop" and its payout
 * account "out"; block_sync is set to the node's newest block. The tables are emptied again after each test.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class TronTestBase {

    /** Set first: TrxService reads the node URL once, when it is loaded. */
    private static final int NODE_PORT = nodePort();

    /**
     * resetTables stores this tag with TAG_KEY and the receiver's URL, and signed() signs with the
     * same key, so the two must agree.
     */
    protected static final String TAG = "shop";
    protected static final String TAG_KEY = "shop-secret";

    /**
     * Each role gets a fixed key from its seed, so addresses repeat across runs; building these
     * calls TrxService, which loads that class after the port property is set.
     */
    protected static final Account HOT = new Account(1);
    protected static final Account COLD = new Account(2);
    protected static final Account IMPUT = new Account(3);
    protected static final Account OUT = new Account(4);
    /**
     * The static block gives each role its part: OUTSIDER funds deposits, POOR holds just 1 USDT
     * so larger sends revert, USER_B has no TRX for gas, TASK holds 50 USDT to sweep, and DEPOSIT
     * starts empty.
     */
    protected static final Account OUTSIDER = new Account(5);
    protected static final Account POOR = new Account(6);
    protected static final Account USER_A = new Account(7);
    protected static final Account USER_B = new Account(8);
    protected static final Account TASK = new Account(9);
    protected static final Account DEPOSIT = new Account(10);

    /**
     * Copy-on-write, because the receiver's thread appends while test threads read and clear the
     * list.
     */
    protected static final List<Map<String, String>> NOTICES = new CopyOnWriteArrayList<>();
    protected static final TronNode NODE;
    private static final String NOTIFY_URL;

    static {
        try {
            List<String> balances = new ArrayList<>();
            for (String contract : new String[]{TrxService.USDT_CONTRACT, TrxService.JURA_CONTRACT, TrxService.ERKE_CONTRACT}) {
                // Entries read "address token amount" in smallest units; USDT has six decimals
                // here, so TASK's 50000000 is the 50 the sweep test expects, and "TRX" marks the
                // native coin.
                balances.add(HOT.address + " " + contract + " 1000000000000000");
            }
            balances.add(HOT.address + " " + TrxService.TRC20_CONTRACT + " 1000000000000000000000000");
            balances.add(HOT.address + " TRX 1000000000000");
            balances.add(OUTSIDER.address + " " + TrxService.USDT_CONTRACT + " 1000000000000");
            balances.add(POOR.address + " " + TrxService.USDT_CONTRACT + " 1000000");
            for (Account user : new Account[]{USER_A, USER_B}) {
                balances.add(user.address + " " + TrxService.USDT_CONTRACT + " 100000000");
                balances.add(user.address + " " + TrxService.TRC20_CONTRACT + " 100000000000000000000");
            }
            balances.add(USER_A.address + " TRX 100000000");
            balances.add(TASK.address + " " + TrxService.USDT_CONTRACT + " 50000000");
            // The node binds the port that nodePort() chose and wrote into tron.node.url.
            NODE = new TronNode(balances).start(NODE_PORT);

            // Port 0 lets the OS pick a free port, which is read back below to build NOTIFY_URL.
            HttpServer receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            receiver.createContext("/notify", exchange -> {
                SortedMap<String, String> form = new TreeMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    // Splitting on the first = keeps any later = in the value, so a=b=c&d maps a
                    // to b=c and d to the empty string; URLDecoder also turns + into a space.
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                NOTICES.add(form);
                // 7 is the byte count of "success"; change the two together.
                exchange.sendResponseHeaders(200, 7);
                exchange.getResponseBody().write("success".getBytes());
                exchange.close();
            });
            receiver.start();
            NOTIFY_URL = "http://127.0.0.1:" + receiver.getAddress().getPort() + "/notify";
        } catch (Exception e) {
            // A failure here fails class loading, so every subclass's tests error out.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Opens port 0 to learn a free port, sets tron.node.url to it, and closes the socket on
     * return, leaving the port for the node to bind.
     */
    private static int nodePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("tron.node.url", "http://127.0.0.1:" + socket.getLocalPort());
            return socket.getLocalPort();
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Called while the context is built: the stand-ins above start, and TrxService reads the node URL, before any bean runs. */
    @DynamicPropertySource
    static void nodeStarted(DynamicPropertyRegistry registry) {
        // The supplier hands Spring the value nodePort() stored, so beans see the node's URL.
        registry.add("tron.node.url", () -> System.getProperty("tron.node.url"));
    }

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    protected PropertyHandler propertyHandler;

    /**
     * A plain instance outside Spring that the tests use to read balances from the node.
     */
    protected final TrxService trxService = new TrxService();

    @AfterEach
    void emptyTables() {
        // T_TRON_CONFIG is left out; resetTables rewrites its row instead.
        for (String table : new String[]{"T_TRON_ACCOUNT", "T_TRON_TAG_ACCOUNT", "T_TRON_NOTIFY_LOG", "T_TRON_TRANS"}) {
            jdbc.update("DELETE FROM " + table);
        }
    }

    @BeforeEach
    void resetTables() {
        emptyTables();
        // Both counters start at the node's current height, so only blocks made during this test
        // lie beyond block_sync.
        jdbc.update("UPDATE T_TRON_CONFIG SET block_sync = ?, block_height = ? WHERE id = 1", NODE.height(), NODE.height());
        jdbc.update("INSERT INTO T_TRON_TAG_ACCOUNT (tag, private_key, notify_url) VALUES (?, ?, ?)", TAG, TAG_KEY, NOTIFY_URL);
        // COLD, HOT and IMPUT are stored as types 1, 2 and 3; OUT is a type 0 account named out
        // under TAG, which is the username the payout tests send.
        save(COLD, 1, null, null);
        save(HOT, 2, null, null);
        save(IMPUT, 3, null, null);
        save(OUT, 0, "out", TAG);
        NOTICES.clear();
        // Runs after the inserts because it reads the rows just written; a test that changes them
        // must call it again, as the failed-broadcast test does.
        propertyHandler.init();
    }

    /** A request signed with the tag's key, as a merchant sends it. */
    protected MockHttpServletRequestBuilder signed(String path, String... params) {
        SortedMap<String, String> all = new TreeMap<>();
        all.put("tag", TAG);
        // Arguments pair up as name, value, and an odd count throws
        // ArrayIndexOutOfBoundsException; signed(p, "username", "carol") sends tag=shop and
        // username=carol plus a sign over exactly those two.
        for (int i = 0; i < params.length; i += 2) {
            all.put(params[i], params[i + 1]);
        }
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(path);
        all.forEach(request::param);
        return request.param("sign", SignUtil.getParamsSign(new TreeMap<>(all), TAG_KEY));
    }

    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // Use only for endpoints whose body is JSON; the task endpoints answer plain success and
        // are checked with mvc.perform instead.
        return JSONObject.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    protected static void await(String what, Supplier<Boolean> condition) throws InterruptedException {
        // 300 tries 200 ms apart give about 60 seconds before the AssertionError.
        for (int i = 0; i < 300; i++) {
            if (condition.get()) {
                return;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected Map<String, Object> trans(String txid) {
        // queryForMap expects exactly one row and throws on none or several.
        return jdbc.queryForMap("SELECT * FROM T_TRON_TRANS WHERE txid = ?", txid);
    }

    protected BigDecimal usdt(Account account) {
        return trxService.getTrc20Balance(account.address, TrxService.USDT_CONTRACT);
    }

    /** Stores the account with its key reversed, as the program reads it. */
    protected void save(Account account, int type, String username, String tag) {
        // username and tag may be null, as they are for the system accounts.
        jdbc.update("INSERT INTO T_TRON_ACCOUNT (address, private_key, username, tag, type) VALUES (?, ?, ?, ?, ?)",
                account.address, new StringBuilder(account.privateKey).reverse().toString(), username, tag, type);
    }

    /** A key pair known to the tests. */
    protected static class Account {
        public final String privateKey;
        public final String address;

        public Account(int seed) {
            // The key is the seed shifted left 200 bits plus the seed, as 64 hex digits: seed 1
            // gives 13 zeros, a 1, 49 zeros and a 1.
            privateKey = String.format("%064x", BigInteger.valueOf(seed).shiftLeft(200).add(BigInteger.valueOf(seed)));
            // web3j derives the 20-byte hex address from the key; prefixed with 41 and passed to
            // fromHexAddress, it becomes the T form the tables hold.
            address = TrxService.fromHexAddress("41" + Keys.getAddress(ECKeyPair.create(new BigInteger(privateKey, 16))));
        }

    }
}
