Window id=192 x=250 y=10 w=300 h=50 {
  TextDlgItem id=2 x=10 y=12 w=280 h=26 color=#FFD700 text="实名认证中...(180)"
}
