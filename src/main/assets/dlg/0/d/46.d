Window id=46 x=200 y=100 w=400 h=300 {
  PanelNode id=1 x=0 y=0 w=400 h=300 {
    TextBox id=1 x=40 y=30 w=320 h=40 mode=1
    TextDlgItem id=24 x=50 y=38 w=300 h=24 text="请输入账号" color=#808080
    TextBox id=11 x=40 y=90 w=320 h=40 mode=1
    TextDlgItem id=25 x=50 y=98 w=300 h=24 text="请输入密码" color=#808080
    BitmapItem id=10 x=40 y=160 w=150 h=44 text="确定"
    BitmapItem id=50 x=210 y=160 w=150 h=44 text="返回"
  }
}
