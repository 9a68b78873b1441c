package com.zaltelio.tms;

import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * implements CommandLineRunner interface.
 */
@SpringBootApplication
public class InitTransfer implements CommandLineRunner {
	private static final Logger log = LoggerFactory.getLogger(InitTransfer.class);

	final TmsCommonConfig tmsConfig;

	/**
	 * 数値フォーマットを確認するメソッド
	 */
	public static void main(String[] args) {
		String number = "0.5";
		String result = StringUtils.toFormatedNumber(number,"#,##0.#");
		System.out.println(result);
	}

	/**
	 * 起動メッセージを出力する
	 * 
	 * @return void
	 */
	@Override
	public void run(String... args) throws Exception {
		log.info("### TMS 5.0 TRANSFER[" + tmsConfig.getEngine() + tmsConfig.getNode() + "] START ###");
	}

	/**
	 * Configuration 設定
	 */
	public InitTransfer(TmsCommonConfig tmsConfig) {
		this.tmsConfig = tmsConfig;
	}
}
