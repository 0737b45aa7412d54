/*
 * Boots the Spring application, scanning the com.blockchain.tron packages and the dbio mapper
 * package, whether it is started through main or deployed as a servlet through configure. Once the
 * context is up, run copies the configured Tron key from PropertyHandler into the static
 * HttpsUtils.tokenApiKey, so HttpsUtils calls made before that point see whatever value the field
 * held earlier. It also registers a ten-thread task scheduler and the MyBatis-Plus pagination
 * interceptor for MySQL.
 */
package com.blockchain.tron.business;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.blockchain.tron.api.utils.HttpsUtils;
import com.blockchain.tron.business.handler.PropertyHandler;
import com.blockchain.tron.business.task.TronSynchroStarter;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@SpringBootApplication(scanBasePackages = "com.blockchain.tron")
@MapperScan("com.blockchain.tron.dbio.dao")
public class TronCoreApplication extends SpringBootServletInitializer implements CommandLineRunner {

    private TronSynchroStarter tronSynchroStarter;
    private ApplicationContext appContext;

    @Autowired
    PropertyHandler propertyHandler;

    @Autowired
    public TronCoreApplication(TronSynchroStarter tronSynchroStarter, ApplicationContext appContext) {
        this.tronSynchroStarter = tronSynchroStarter;
        this.appContext = appContext;

    }

    public static void main(String[] args) {
        SpringApplication.run(TronCoreApplication.class, args);
    }

    // 启动后把配置中的 Tron API key 交给 HttpsUtils
    @Override
    public void run(String... args) throws InterruptedException {
        // run executes once, after the context is refreshed, so the field injection of
        // propertyHandler has already completed.
        HttpsUtils.tokenApiKey = propertyHandler.tronKey;
    }

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        return application.sources(TronCoreApplication.class);
    }

    @Bean
    public TaskScheduler taskScheduler() {
        ThreadPoolTaskScheduler taskScheduler = new ThreadPoolTaskScheduler();
        // Ten threads let up to ten scheduled tasks run at the same time; any further task that
        // falls due waits for a free thread.
        taskScheduler.setPoolSize(10);
        return taskScheduler;
    }

    // 分页插件，TronTransService.getTransFlow 的 selectPage 依赖它
    @Bean
    public static MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Page queries are rewritten in the MySQL dialect, so selectPage calls get a LIMIT clause
        // and a count query.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MYSQL));
        return interceptor;
    }
}
