-- Stored procedures the DAL loads by name from assets/proc (NAME.proc).
-- Each starts with a line "-- NAME" or "-- NAME(@A, @B)" giving the parameter order; without the list,
-- parameters are taken in order of first use. Bodies hold plain statements separated by semicolons
-- and no semicolon inside them; values are bound to the @names.

-- dbo.Proc_InsertAccessTime
INSERT INTO [AccessTime] ([EmployeeID]) VALUES (@EmployeeID);

-- dbo.Proc_DeleteAccessTime
DELETE FROM [AccessTime] WHERE [EmployeeID] = @EmployeeID;

-- dbo.Proc_InsertArea
INSERT INTO [Area] ([AreaID], [FileResourceID], [BranchID], [CreatedBy], [ModifiedBy], [FromID], [TotalTableAvailableOfArea], [TotalTableOfArea], [TotalCapacityAvailableOfArea], [TotalCapacityWithoutArrangedTable], [Description], [AreaName], [MISACode], [Grade], [ParentID], [TableCount], [Capacity], [IsHasMap], [IsLeaf], [AreaCode], [AreaNameOld], [IsAutoUpdateTableSymbol], [CreatedDate], [ModifiedDate], [EditMode]) VALUES (@AreaID, @FileResourceID, @BranchID, @CreatedBy, @ModifiedBy, @FromID, @TotalTableAvailableOfArea, @TotalTableOfArea, @TotalCapacityAvailableOfArea, @TotalCapacityWithoutArrangedTable, @Description, @AreaName, @MISACode, @Grade, @ParentID, @TableCount, @Capacity, @IsHasMap, @IsLeaf, @AreaCode, @AreaNameOld, @IsAutoUpdateTableSymbol, @CreatedDate, @ModifiedDate, @EditMode);

-- dbo.Proc_UpdateArea
UPDATE [Area] SET [FileResourceID] = @FileResourceID, [BranchID] = @BranchID, [CreatedBy] = @CreatedBy, [ModifiedBy] = @ModifiedBy, [FromID] = @FromID, [TotalTableAvailableOfArea] = @TotalTableAvailableOfArea, [TotalTableOfArea] = @TotalTableOfArea, [TotalCapacityAvailableOfArea] = @TotalCapacityAvailableOfArea, [TotalCapacityWithoutArrangedTable] = @TotalCapacityWithoutArrangedTable, [Description] = @Description, [AreaName] = @AreaName, [MISACode] = @MISACode, [Grade] = @Grade, [ParentID] = @ParentID, [TableCount] = @TableCount, [Capacity] = @Capacity, [IsHasMap] = @IsHasMap, [IsLeaf] = @IsLeaf, [AreaCode] = @AreaCode, [AreaNameOld] = @AreaNameOld, [IsAutoUpdateTableSymbol] = @IsAutoUpdateTableSymbol, [CreatedDate] = @CreatedDate, [ModifiedDate] = @ModifiedDate, [EditMode] = @EditMode WHERE [AreaID] = @AreaID;

-- dbo.Proc_DeleteArea
DELETE FROM [Area] WHERE [AreaID] = @AreaID;

-- dbo.Proc_InsertAreaService
INSERT INTO [AreaService] ([AreaServiceID], [BranchID], [AreaServiceName]) VALUES (@AreaServiceID, @BranchID, @AreaServiceName);

-- dbo.Proc_UpdateAreaService
UPDATE [AreaService] SET [BranchID] = @BranchID, [AreaServiceName] = @AreaServiceName WHERE [AreaServiceID] = @AreaServiceID;

-- dbo.Proc_DeleteAreaService
DELETE FROM [AreaService] WHERE [AreaServiceID] = @AreaServiceID;

-- dbo.Proc_InsertAuditingLog
INSERT INTO [AuditingLog] ([Action], [AuditingLogID], [BranchID], [ClientIP], [CreatedBy], [CreatedDate], [Description], [EditMode], [EntityID], [EntityName], [LogTime], [ModifiedDate], [ModifiedBy], [RefType], [SubSystemName], [UserId]) VALUES (@Action, @AuditingLogID, @BranchID, @ClientIP, @CreatedBy, @CreatedDate, @Description, @EditMode, @EntityID, @EntityName, @LogTime, @ModifiedDate, @ModifiedBy, @RefType, @SubSystemName, @UserId);

-- dbo.Proc_UpdateAuditingLog
UPDATE [AuditingLog] SET [Action] = @Action, [BranchID] = @BranchID, [ClientIP] = @ClientIP, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [Description] = @Description, [EditMode] = @EditMode, [EntityID] = @EntityID, [EntityName] = @EntityName, [LogTime] = @LogTime, [ModifiedDate] = @ModifiedDate, [ModifiedBy] = @ModifiedBy, [RefType] = @RefType, [SubSystemName] = @SubSystemName, [UserId] = @UserId WHERE [AuditingLogID] = @AuditingLogID;

-- dbo.Proc_DeleteAuditingLog
DELETE FROM [AuditingLog] WHERE [AuditingLogID] = @AuditingLogID;

-- dbo.Proc_InsertAutoID
INSERT INTO [AutoID] ([AutoID], [CreatedDate], [ModifiedDate], [CreatedBy], [ModifiedBy], [EditMode], [LengthOfValue], [Prefix], [RefType], [RefTypeName], [Suffix], [Value], [BranchID], [HardwareID], [IsUsed]) VALUES (@AutoID, @CreatedDate, @ModifiedDate, @CreatedBy, @ModifiedBy, @EditMode, @LengthOfValue, @Prefix, @RefType, @RefTypeName, @Suffix, @Value, @BranchID, @HardwareID, @IsUsed);

-- dbo.Proc_UpdateAutoID
UPDATE [AutoID] SET [CreatedDate] = @CreatedDate, [ModifiedDate] = @ModifiedDate, [CreatedBy] = @CreatedBy, [ModifiedBy] = @ModifiedBy, [EditMode] = @EditMode, [LengthOfValue] = @LengthOfValue, [Prefix] = @Prefix, [RefType] = @RefType, [RefTypeName] = @RefTypeName, [Suffix] = @Suffix, [Value] = @Value, [BranchID] = @BranchID, [HardwareID] = @HardwareID, [IsUsed] = @IsUsed WHERE [AutoID] = @AutoID;

-- dbo.Proc_DeleteAutoID
DELETE FROM [AutoID] WHERE [AutoID] = @AutoID;

-- dbo.Proc_InsertBADeposit
INSERT INTO [BADeposit] ([Address], [BankAccountID], [BankAccountName], [BankReconside], [BankReconsideDate], [BookingID], [BranchID], [CardID], [CardName], [CreatedBy], [CreatedDate], [EditMode], [EditVersion], [EmployeeID], [EmployeeName], [ModifiedBy], [ModifiedDate], [ObjectID], [ObjectName], [ObjectType], [OrderID], [Reason], [ReasonType], [RefDate], [RefID], [RefNo], [RefType], [ShiftRecordID], [TotalAmount]) VALUES (@Address, @BankAccountID, @BankAccountName, @BankReconside, @BankReconsideDate, @BookingID, @BranchID, @CardID, @CardName, @CreatedBy, @CreatedDate, @EditMode, @EditVersion, @EmployeeID, @EmployeeName, @ModifiedBy, @ModifiedDate, @ObjectID, @ObjectName, @ObjectType, @OrderID, @Reason, @ReasonType, @RefDate, @RefID, @RefNo, @RefType, @ShiftRecordID, @TotalAmount);

-- dbo.Proc_UpdateBADeposit
UPDATE [BADeposit] SET [Address] = @Address, [BankAccountID] = @BankAccountID, [BankAccountName] = @BankAccountName, [BankReconside] = @BankReconside, [BankReconsideDate] = @BankReconsideDate, [BookingID] = @BookingID, [BranchID] = @BranchID, [CardID] = @CardID, [CardName] = @CardName, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [EditMode] = @EditMode, [EditVersion] = @EditVersion, [EmployeeID] = @EmployeeID, [EmployeeName] = @EmployeeName, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [ObjectID] = @ObjectID, [ObjectName] = @ObjectName, [ObjectType] = @ObjectType, [OrderID] = @OrderID, [Reason] = @Reason, [ReasonType] = @ReasonType, [RefDate] = @RefDate, [RefNo] = @RefNo, [RefType] = @RefType, [ShiftRecordID] = @ShiftRecordID, [TotalAmount] = @TotalAmount WHERE [RefID] = @RefID;

-- dbo.Proc_DeleteBADeposit
DELETE FROM [BADeposit] WHERE [RefID] = @RefID;

-- dbo.Proc_InsertBADepositDetail
INSERT INTO [BADepositDetail] ([Amount], [BudgetItemID], [Description], [EditMode], [IsNotSyncToBE], [RefDetailID], [RefID], [SortOrder]) VALUES (@Amount, @BudgetItemID, @Description, @EditMode, @IsNotSyncToBE, @RefDetailID, @RefID, @SortOrder);

-- dbo.Proc_UpdateBADepositDetail
UPDATE [BADepositDetail] SET [Amount] = @Amount, [BudgetItemID] = @BudgetItemID, [Description] = @Description, [EditMode] = @EditMode, [IsNotSyncToBE] = @IsNotSyncToBE, [RefID] = @RefID, [SortOrder] = @SortOrder WHERE [RefDetailID] = @RefDetailID;

-- dbo.Proc_DeleteBADepositDetail
DELETE FROM [BADepositDetail] WHERE [RefDetailID] = @RefDetailID;

-- dbo.Proc_InsertBAWithdraw
INSERT INTO [BAWithdraw] ([Address], [BankAccountID], [BankAccountName], [BankReconside], [BankReconsideDate], [BookingID], [BranchID], [CreatedBy], [CreatedDate], [EditVersion], [EmployeeID], [EmployeeName], [IsCalculatorDebt], [ModifiedBy], [ModifiedDate], [ObjectBankAccount], [ObjectBankName], [ObjectID], [ObjectName], [ObjectType], [OrderID], [Reason], [ReasonType], [RefDate], [RefID], [RefNo], [RefType], [ShiftRecordID], [TotalAmount], [EditMode]) VALUES (@Address, @BankAccountID, @BankAccountName, @BankReconside, @BankReconsideDate, @BookingID, @BranchID, @CreatedBy, @CreatedDate, @EditVersion, @EmployeeID, @EmployeeName, @IsCalculatorDebt, @ModifiedBy, @ModifiedDate, @ObjectBankAccount, @ObjectBankName, @ObjectID, @ObjectName, @ObjectType, @OrderID, @Reason, @ReasonType, @RefDate, @RefID, @RefNo, @RefType, @ShiftRecordID, @TotalAmount, @EditMode);

-- dbo.Proc_UpdateBAWithdraw
UPDATE [BAWithdraw] SET [Address] = @Address, [BankAccountID] = @BankAccountID, [BankAccountName] = @BankAccountName, [BankReconside] = @BankReconside, [BankReconsideDate] = @BankReconsideDate, [BookingID] = @BookingID, [BranchID] = @BranchID, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [EditVersion] = @EditVersion, [EmployeeID] = @EmployeeID, [EmployeeName] = @EmployeeName, [IsCalculatorDebt] = @IsCalculatorDebt, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [ObjectBankAccount] = @ObjectBankAccount, [ObjectBankName] = @ObjectBankName, [ObjectID] = @ObjectID, [ObjectName] = @ObjectName, [ObjectType] = @ObjectType, [OrderID] = @OrderID, [Reason] = @Reason, [ReasonType] = @ReasonType, [RefDate] = @RefDate, [RefNo] = @RefNo, [RefType] = @RefType, [ShiftRecordID] = @ShiftRecordID, [TotalAmount] = @TotalAmount, [EditMode] = @EditMode WHERE [RefID] = @RefID;

-- dbo.Proc_DeleteBAWithdraw
DELETE FROM [BAWithdraw] WHERE [RefID] = @RefID;

-- dbo.Proc_InsertBAWithdrawDetail
INSERT INTO [BAWithdrawDetail] ([Amount], [BudgetItemID], [Description], [EditMode], [RefDetailID], [RefID], [SortOrder]) VALUES (@Amount, @BudgetItemID, @Description, @EditMode, @RefDetailID, @RefID, @SortOrder);

-- dbo.Proc_UpdateBAWithdrawDetail
UPDATE [BAWithdrawDetail] SET [Amount] = @Amount, [BudgetItemID] = @BudgetItemID, [Description] = @Description, [EditMode] = @EditMode, [RefID] = @RefID, [SortOrder] = @SortOrder WHERE [RefDetailID] = @RefDetailID;

-- dbo.Proc_DeleteBAWithdrawDetail
DELETE FROM [BAWithdrawDetail] WHERE [RefDetailID] = @RefDetailID;

-- dbo.Proc_InsertBankAccountBranchApply
INSERT INTO [BankAccountBranchApply] ([BankAccountBranchApplyID], [BankAccountID], [BranchID], [CreatedBy], [CreatedDate], [InActive], [ModifiedBy], [ModifiedDate], [SortOrder], [EditMode]) VALUES (@BankAccountBranchApplyID, @BankAccountID, @BranchID, @CreatedBy, @CreatedDate, @InActive, @ModifiedBy, @ModifiedDate, @SortOrder, @EditMode);

-- dbo.Proc_UpdateBankAccountBranchApply
UPDATE [BankAccountBranchApply] SET [BankAccountID] = @BankAccountID, [BranchID] = @BranchID, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [InActive] = @InActive, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [SortOrder] = @SortOrder, [EditMode] = @EditMode WHERE [BankAccountBranchApplyID] = @BankAccountBranchApplyID;

-- dbo.Proc_DeleteBankAccountBranchApply
DELETE FROM [BankAccountBranchApply] WHERE [BankAccountBranchApplyID] = @BankAccountBranchApplyID;

-- dbo.Proc_InsertBankAccount
INSERT INTO [BankAccount] ([AccountHolder], [Address], [BankAccountID], [BankAccountNumber], [BankID], [BankName], [BranchID], [CreatedBy], [CreatedDate], [Description], [EditVersion], [Inactive], [IsDefault], [ModifiedBy], [ModifiedDate], [ProvinceOrCity], [SortOrder], [EditMode]) VALUES (@AccountHolder, @Address, @BankAccountID, @BankAccountNumber, @BankID, @BankName, @BranchID, @CreatedBy, @CreatedDate, @Description, @EditVersion, @Inactive, @IsDefault, @ModifiedBy, @ModifiedDate, @ProvinceOrCity, @SortOrder, @EditMode);

-- dbo.Proc_UpdateBankAccount
UPDATE [BankAccount] SET [AccountHolder] = @AccountHolder, [Address] = @Address, [BankAccountNumber] = @BankAccountNumber, [BankID] = @BankID, [BankName] = @BankName, [BranchID] = @BranchID, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [Description] = @Description, [EditVersion] = @EditVersion, [Inactive] = @Inactive, [IsDefault] = @IsDefault, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [ProvinceOrCity] = @ProvinceOrCity, [SortOrder] = @SortOrder, [EditMode] = @EditMode WHERE [BankAccountID] = @BankAccountID;

-- dbo.Proc_DeleteBankAccount
DELETE FROM [BankAccount] WHERE [BankAccountID] = @BankAccountID;

-- dbo.Proc_InsertBank
INSERT INTO [Bank] ([BankID]) VALUES (@BankID);

-- dbo.Proc_DeleteBank
DELETE FROM [Bank] WHERE [BankID] = @BankID;

-- dbo.Proc_InsertBooking
INSERT INTO [Booking] ([BookingDate], [BookingID], [BookingNo], [BookingStatus], [BranchID], [CustomerID], [CustomerName], [CustomerTel], [DepositAmount], [DepositRefID], [DepositRefType], [DinningList], [EditMode], [EmployeeID], [EnableSendKitchen], [FromTime], [IsArrangedTable], [ListItemCode], [ListItemName], [ListItemNameNonUnicode], [NumberOfPeople], [PaymentDescription], [RequestKitchenBar], [RequestMeal], [RequestOther], [TableList], [TableName], [ToTime], [IsInventoryItemUnitPriceIncludedVAT], [IsOrderFood], [CreatedBy], [CreatedDate], [ModifiedBy], [ModifiedDate], [CashierEmployeeID], [IsBookingChanged], [IsAllowStoreDinningInOrderTemp], [IsChangeInforOrder], [TotalAmount], [TimeSlotID], [OrderID], [HistoryDeposit], [TableNameShowed]) VALUES (@BookingDate, @BookingID, @BookingNo, @BookingStatus, @BranchID, @CustomerID, @CustomerName, @CustomerTel, @DepositAmount, @DepositRefID, @DepositRefType, @DinningList, @EditMode, @EmployeeID, @EnableSendKitchen, @FromTime, @IsArrangedTable, @ListItemCode, @ListItemName, @ListItemNameNonUnicode, @NumberOfPeople, @PaymentDescription, @RequestKitchenBar, @RequestMeal, @RequestOther, @TableList, @TableName, @ToTime, @IsInventoryItemUnitPriceIncludedVAT, @IsOrderFood, @CreatedBy, @CreatedDate, @ModifiedBy, @ModifiedDate, @CashierEmployeeID, @IsBookingChanged, @IsAllowStoreDinningInOrderTemp, @IsChangeInforOrder, @TotalAmount, @TimeSlotID, @OrderID, @HistoryDeposit, @TableNameShowed);

-- dbo.Proc_UpdateBooking
UPDATE [Booking] SET [BookingDate] = @BookingDate, [BookingNo] = @BookingNo, [BookingStatus] = @BookingStatus, [BranchID] = @BranchID, [CustomerID] = @CustomerID, [CustomerName] = @CustomerName, [CustomerTel] = @CustomerTel, [DepositAmount] = @DepositAmount, [DepositRefID] = @DepositRefID, [DepositRefType] = @DepositRefType, [DinningList] = @DinningList, [EditMode] = @EditMode, [EmployeeID] = @EmployeeID, [EnableSendKitchen] = @EnableSendKitchen, [FromTime] = @FromTime, [IsArrangedTable] = @IsArrangedTable, [ListItemCode] = @ListItemCode, [ListItemName] = @ListItemName, [ListItemNameNonUnicode] = @ListItemNameNonUnicode, [NumberOfPeople] = @NumberOfPeople, [PaymentDescription] = @PaymentDescription, [RequestKitchenBar] = @RequestKitchenBar, [RequestMeal] = @RequestMeal, [RequestOther] = @RequestOther, [TableList] = @TableList, [TableName] = @TableName, [ToTime] = @ToTime, [IsInventoryItemUnitPriceIncludedVAT] = @IsInventoryItemUnitPriceIncludedVAT, [IsOrderFood] = @IsOrderFood, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [CashierEmployeeID] = @CashierEmployeeID, [IsBookingChanged] = @IsBookingChanged, [IsAllowStoreDinningInOrderTemp] = @IsAllowStoreDinningInOrderTemp, [IsChangeInforOrder] = @IsChangeInforOrder, [TotalAmount] = @TotalAmount, [TimeSlotID] = @TimeSlotID, [OrderID] = @OrderID, [HistoryDeposit] = @HistoryDeposit, [TableNameShowed] = @TableNameShowed WHERE [BookingID] = @BookingID;

-- dbo.Proc_DeleteBooking
DELETE FROM [Booking] WHERE [BookingID] = @BookingID;

-- dbo.Proc_InsertBookingDetail
INSERT INTO [BookingDetail] ([ItemName], [BookingDetailID], [BookingID], [ItemID], [ParentID], [InventoryItemAdditionID], [UnitID], [Quantity], [Description], [BookingDetailStatus], [SortOrder], [CreatedDate], [CreatedBy], [ModifiedDate], [ModifiedBy], [AreaServiceID], [PrintKitchenBarID], [ReprintKitchenBarID], [OtherPrintKitchenBarID], [Price], [Amount], [CookedQuantity], [CookingQuantity], [UnitPrice], [UnitName], [InventoryItemKitchenID], [OriginalPrice], [InventoryItemName], [InventoryItemNameForKitchen], [InventoryItemCode], [ListKitchenID], [OriginalItemID], [IsMenu], [InventoryItemType], [InventoryItemTypeOrigin], [EditMode], [CourseType], [PrintStatus], [IsReprint], [ReprintCount], [ProcessingDate], [ServedQuantity], [DeviceID], [SenderName], [CancelName], [ResenderName], [SendKitchenBarGroupID], [SendKitchenBarDate], [TimesToSendKitchenInOrder]) VALUES (@ItemName, @BookingDetailID, @BookingID, @ItemID, @ParentID, @InventoryItemAdditionID, @UnitID, @Quantity, @Description, @BookingDetailStatus, @SortOrder, @CreatedDate, @CreatedBy, @ModifiedDate, @ModifiedBy, @AreaServiceID, @PrintKitchenBarID, @ReprintKitchenBarID, @OtherPrintKitchenBarID, @Price, @Amount, @CookedQuantity, @CookingQuantity, @UnitPrice, @UnitName, @InventoryItemKitchenID, @OriginalPrice, @InventoryItemName, @InventoryItemNameForKitchen, @InventoryItemCode, @ListKitchenID, @OriginalItemID, @IsMenu, @InventoryItemType, @InventoryItemTypeOrigin, @EditMode, @CourseType, @PrintStatus, @IsReprint, @ReprintCount, @ProcessingDate, @ServedQuantity, @DeviceID, @SenderName, @CancelName, @ResenderName, @SendKitchenBarGroupID, @SendKitchenBarDate, @TimesToSendKitchenInOrder);

-- dbo.Proc_UpdateBookingDetail
UPDATE [BookingDetail] SET [ItemName] = @ItemName, [BookingID] = @BookingID, [ItemID] = @ItemID, [ParentID] = @ParentID, [InventoryItemAdditionID] = @InventoryItemAdditionID, [UnitID] = @UnitID, [Quantity] = @Quantity, [Description] = @Description, [BookingDetailStatus] = @BookingDetailStatus, [SortOrder] = @SortOrder, [CreatedDate] = @CreatedDate, [CreatedBy] = @CreatedBy, [ModifiedDate] = @ModifiedDate, [ModifiedBy] = @ModifiedBy, [AreaServiceID] = @AreaServiceID, [PrintKitchenBarID] = @PrintKitchenBarID, [ReprintKitchenBarID] = @ReprintKitchenBarID, [OtherPrintKitchenBarID] = @OtherPrintKitchenBarID, [Price] = @Price, [Amount] = @Amount, [CookedQuantity] = @CookedQuantity, [CookingQuantity] = @CookingQuantity, [UnitPrice] = @UnitPrice, [UnitName] = @UnitName, [InventoryItemKitchenID] = @InventoryItemKitchenID, [OriginalPrice] = @OriginalPrice, [InventoryItemName] = @InventoryItemName, [InventoryItemNameForKitchen] = @InventoryItemNameForKitchen, [InventoryItemCode] = @InventoryItemCode, [ListKitchenID] = @ListKitchenID, [OriginalItemID] = @OriginalItemID, [IsMenu] = @IsMenu, [InventoryItemType] = @InventoryItemType, [InventoryItemTypeOrigin] = @InventoryItemTypeOrigin, [EditMode] = @EditMode, [CourseType] = @CourseType, [PrintStatus] = @PrintStatus, [IsReprint] = @IsReprint, [ReprintCount] = @ReprintCount, [ProcessingDate] = @ProcessingDate, [ServedQuantity] = @ServedQuantity, [DeviceID] = @DeviceID, [SenderName] = @SenderName, [CancelName] = @CancelName, [ResenderName] = @ResenderName, [SendKitchenBarGroupID] = @SendKitchenBarGroupID, [SendKitchenBarDate] = @SendKitchenBarDate, [TimesToSendKitchenInOrder] = @TimesToSendKitchenInOrder WHERE [BookingDetailID] = @BookingDetailID;

-- dbo.Proc_DeleteBookingDetail
DELETE FROM [BookingDetail] WHERE [BookingDetailID] = @BookingDetailID;

-- dbo.Proc_InsertCAPayment
INSERT INTO [CAPayment] ([Address], [BookingID], [BranchID], [ContactName], [CreatedBy], [CreatedDate], [DeviceID], [DeviceType], [EditMode], [EditVersion], [EmployeeID], [EmployeeName], [IsCalculatorDebt], [ModifiedBy], [ModifiedDate], [ObjectID], [ObjectName], [ObjectType], [OrderID], [Reason], [ReasonType], [RefDate], [RefID], [RefNo], [RefType], [ShiftRecordID], [TotalAmount], [TotalRowCount]) VALUES (@Address, @BookingID, @BranchID, @ContactName, @CreatedBy, @CreatedDate, @DeviceID, @DeviceType, @EditMode, @EditVersion, @EmployeeID, @EmployeeName, @IsCalculatorDebt, @ModifiedBy, @ModifiedDate, @ObjectID, @ObjectName, @ObjectType, @OrderID, @Reason, @ReasonType, @RefDate, @RefID, @RefNo, @RefType, @ShiftRecordID, @TotalAmount, @TotalRowCount);

-- dbo.Proc_UpdateCAPayment
UPDATE [CAPayment] SET [Address] = @Address, [BookingID] = @BookingID, [BranchID] = @BranchID, [ContactName] = @ContactName, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [DeviceID] = @DeviceID, [DeviceType] = @DeviceType, [EditMode] = @EditMode, [EditVersion] = @EditVersion, [EmployeeID] = @EmployeeID, [EmployeeName] = @EmployeeName, [IsCalculatorDebt] = @IsCalculatorDebt, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [ObjectID] = @ObjectID, [ObjectName] = @ObjectName, [ObjectType] = @ObjectType, [OrderID] = @OrderID, [Reason] = @Reason, [ReasonType] = @ReasonType, [RefDate] = @RefDate, [RefNo] = @RefNo, [RefType] = @RefType, [ShiftRecordID] = @ShiftRecordID, [TotalAmount] = @TotalAmount, [TotalRowCount] = @TotalRowCount WHERE [RefID] = @RefID;

-- dbo.Proc_DeleteCAPayment
DELETE FROM [CAPayment] WHERE [RefID] = @RefID;

-- dbo.Proc_InsertCAPaymentDetail
INSERT INTO [CAPaymentDetail] ([Amount], [BudgetItemID], [BudgetItemName], [Description], [EditMode], [Reason], [RefDetailID], [RefID], [RefNo], [SortOrder]) VALUES (@Amount, @BudgetItemID, @BudgetItemName, @Description, @EditMode, @Reason, @RefDetailID, @RefID, @RefNo, @SortOrder);

-- dbo.Proc_UpdateCAPaymentDetail
UPDATE [CAPaymentDetail] SET [Amount] = @Amount, [BudgetItemID] = @BudgetItemID, [BudgetItemName] = @BudgetItemName, [Description] = @Description, [EditMode] = @EditMode, [Reason] = @Reason, [RefID] = @RefID, [RefNo] = @RefNo, [SortOrder] = @SortOrder WHERE [RefDetailID] = @RefDetailID;

-- dbo.Proc_DeleteCAPaymentDetail
DELETE FROM [CAPaymentDetail] WHERE [RefDetailID] = @RefDetailID;

-- dbo.Proc_InsertCAReceipt
INSERT INTO [CAReceipt] ([Address], [BookingID], [BranchID], [ContactName], [CreatedBy], [CreatedDate], [EditMode], [EditVersion], [EmployeeID], [EmployeeName], [InvNoHistory], [ModifiedBy], [ModifiedDate], [ObjectID], [ObjectName], [ObjectType], [OrderID], [Reason], [ReasonType], [RefDate], [RefID], [RefNo], [RefType], [ShiftRecordID], [TotalAmount]) VALUES (@Address, @BookingID, @BranchID, @ContactName, @CreatedBy, @CreatedDate, @EditMode, @EditVersion, @EmployeeID, @EmployeeName, @InvNoHistory, @ModifiedBy, @ModifiedDate, @ObjectID, @ObjectName, @ObjectType, @OrderID, @Reason, @ReasonType, @RefDate, @RefID, @RefNo, @RefType, @ShiftRecordID, @TotalAmount);

-- dbo.Proc_UpdateCAReceipt
UPDATE [CAReceipt] SET [Address] = @Address, [BookingID] = @BookingID, [BranchID] = @BranchID, [ContactName] = @ContactName, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [EditMode] = @EditMode, [EditVersion] = @EditVersion, [EmployeeID] = @EmployeeID, [EmployeeName] = @EmployeeName, [InvNoHistory] = @InvNoHistory, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [ObjectID] = @ObjectID, [ObjectName] = @ObjectName, [ObjectType] = @ObjectType, [OrderID] = @OrderID, [Reason] = @Reason, [ReasonType] = @ReasonType, [RefDate] = @RefDate, [RefNo] = @RefNo, [RefType] = @RefType, [ShiftRecordID] = @ShiftRecordID, [TotalAmount] = @TotalAmount WHERE [RefID] = @RefID;

-- dbo.Proc_DeleteCAReceipt
DELETE FROM [CAReceipt] WHERE [RefID] = @RefID;

-- dbo.Proc_InsertCAReceiptDetail
INSERT INTO [CAReceiptDetail] ([Amount], [BudgetItemID], [Description], [EditMode], [IsNotSyncToBE], [RefDetailID], [RefID], [SortOrder]) VALUES (@Amount, @BudgetItemID, @Description, @EditMode, @IsNotSyncToBE, @RefDetailID, @RefID, @SortOrder);

-- dbo.Proc_UpdateCAReceiptDetail
UPDATE [CAReceiptDetail] SET [Amount] = @Amount, [BudgetItemID] = @BudgetItemID, [Description] = @Description, [EditMode] = @EditMode, [IsNotSyncToBE] = @IsNotSyncToBE, [RefID] = @RefID, [SortOrder] = @SortOrder WHERE [RefDetailID] = @RefDetailID;

-- dbo.Proc_DeleteCAReceiptDetail
DELETE FROM [CAReceiptDetail] WHERE [RefDetailID] = @RefDetailID;

-- dbo.Proc_InsertCancelInvoiceReason
INSERT INTO [CancelInvoiceReason] ([BranchID], [CancelInvoiceID], [CancelInvoiceName], [CreatedBy], [CreatedDate], [EditMode], [EditVersion], [ModifiedBy], [ModifiedDate]) VALUES (@BranchID, @CancelInvoiceID, @CancelInvoiceName, @CreatedBy, @CreatedDate, @EditMode, @EditVersion, @ModifiedBy, @ModifiedDate);

-- dbo.Proc_UpdateCancelInvoiceReason
UPDATE [CancelInvoiceReason] SET [BranchID] = @BranchID, [CancelInvoiceName] = @CancelInvoiceName, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [EditMode] = @EditMode, [EditVersion] = @EditVersion, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate WHERE [CancelInvoiceID] = @CancelInvoiceID;

-- dbo.Proc_DeleteCancelInvoiceReason
DELETE FROM [CancelInvoiceReason] WHERE [CancelInvoiceID] = @CancelInvoiceID;

-- dbo.Proc_InsertCancelReason
INSERT INTO [CancelReason] ([BranchID], [CancelReasonID], [CancelReasonName], [CreatedBy], [CreatedDate], [EditMode], [Inactive], [IsGenerate], [IsSystem], [ModifiedBy], [ModifiedDate], [TypeCancelReason], [UsedCount], [EditReasonUserName], [EditReasonUserID], [UserName]) VALUES (@BranchID, @CancelReasonID, @CancelReasonName, @CreatedBy, @CreatedDate, @EditMode, @Inactive, @IsGenerate, @IsSystem, @ModifiedBy, @ModifiedDate, @TypeCancelReason, @UsedCount, @EditReasonUserName, @EditReasonUserID, @UserName);

-- dbo.Proc_UpdateCancelReason
UPDATE [CancelReason] SET [BranchID] = @BranchID, [CancelReasonName] = @CancelReasonName, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [EditMode] = @EditMode, [Inactive] = @Inactive, [IsGenerate] = @IsGenerate, [IsSystem] = @IsSystem, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [TypeCancelReason] = @TypeCancelReason, [UsedCount] = @UsedCount, [EditReasonUserName] = @EditReasonUserName, [EditReasonUserID] = @EditReasonUserID, [UserName] = @UserName WHERE [CancelReasonID] = @CancelReasonID;

-- dbo.Proc_DeleteCancelReason
DELETE FROM [CancelReason] WHERE [CancelReasonID] = @CancelReasonID;

-- dbo.Proc_InsertCloseBook
INSERT INTO [CloseBook] ([FirstRefNo], [LastRefNo], [ToDate], [TotalCancelAmount], [TotalRevenueAfterTaxAmount], [TotalSAInvoice], [CashierName], [CloseBookID], [CloseBookNo], [CloseBookType], [CreatedBy], [CreatedDate], [EditMode], [MINCode], [ModifiedBy], [ModifiedDate], [OldGrossSale], [RegisterNumber], [SerialNumber], [StoreName], [VATREGTIN], [ZCount], [EmployeeCloseBookID], [CashAmount], [BankCardAmount], [VoucherAmount], [PointAmount], [DebitAmount], [RoundingAmount], [TipAmount], [NetSales], [VATableSales], [VATAmount], [VATExemptSales], [VATFromScPwdOthers], [LessDiscount], [ServiceDeliveryAmount], [ZeroRatedSales], [SCDiscount], [PWDDiscount], [OthersDiscount], [CashTransaction], [BankCardTransaction], [VoucherTransaction], [PointTransaction], [DebitTransaction], [TotalTransaction], [TotalCollections], [GrossSales], [LessRefund], [Total], [TotalDiscount], [GrandTotalSale], [ComputerName], [FromDate], [TotalBookingCancel], [TotalBookingCancelAmount], [TotalCancelQuantity], [TotalOrderCancel], [TotalOrderCancelAmount], [TotalQuantityCard], [TotalRevenuePreTaxAmount], [TotalSAInvoiceCancel], [TotalSAInvoiceCancelAmount], [TotalTaxAmount], [BranchID], [CashierID], [CloseBookDayID], [IsClosedBookDay], [FirstCancelRefNo], [HardwareID], [LastCancelRefNo], [QuantityDelivery], [QuantityServeAtRestaurant], [QuantityTakeAway], [ShiftRecordID], [TotalCustomer], [TotalSAInvoiceDiscount], [TotalSAInvoiceDiscountAmount]) VALUES (@FirstRefNo, @LastRefNo, @ToDate, @TotalCancelAmount, @TotalRevenueAfterTaxAmount, @TotalSAInvoice, @CashierName, @CloseBookID, @CloseBookNo, @CloseBookType, @CreatedBy, @CreatedDate, @EditMode, @MINCode, @ModifiedBy, @ModifiedDate, @OldGrossSale, @RegisterNumber, @SerialNumber, @StoreName, @VATREGTIN, @ZCount, @EmployeeCloseBookID, @CashAmount, @BankCardAmount, @VoucherAmount, @PointAmount, @DebitAmount, @RoundingAmount, @TipAmount, @NetSales, @VATableSales, @VATAmount, @VATExemptSales, @VATFromScPwdOthers, @LessDiscount, @ServiceDeliveryAmount, @ZeroRatedSales, @SCDiscount, @PWDDiscount, @OthersDiscount, @CashTransaction, @BankCardTransaction, @VoucherTransaction, @PointTransaction, @DebitTransaction, @TotalTransaction, @TotalCollections, @GrossSales, @LessRefund, @Total, @TotalDiscount, @GrandTotalSale, @ComputerName, @FromDate, @TotalBookingCancel, @TotalBookingCancelAmount, @TotalCancelQuantity, @TotalOrderCancel, @TotalOrderCancelAmount, @TotalQuantityCard, @TotalRevenuePreTaxAmount, @TotalSAInvoiceCancel, @TotalSAInvoiceCancelAmount, @TotalTaxAmount, @BranchID, @CashierID, @CloseBookDayID, @IsClosedBookDay, @FirstCancelRefNo, @HardwareID, @LastCancelRefNo, @QuantityDelivery, @QuantityServeAtRestaurant, @QuantityTakeAway, @ShiftRecordID, @TotalCustomer, @TotalSAInvoiceDiscount, @TotalSAInvoiceDiscountAmount);

-- dbo.Proc_UpdateCloseBook
UPDATE [CloseBook] SET [FirstRefNo] = @FirstRefNo, [LastRefNo] = @LastRefNo, [ToDate] = @ToDate, [TotalCancelAmount] = @TotalCancelAmount, [TotalRevenueAfterTaxAmount] = @TotalRevenueAfterTaxAmount, [TotalSAInvoice] = @TotalSAInvoice, [CashierName] = @CashierName, [CloseBookNo] = @CloseBookNo, [CloseBookType] = @CloseBookType, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [EditMode] = @EditMode, [MINCode] = @MINCode, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [OldGrossSale] = @OldGrossSale, [RegisterNumber] = @RegisterNumber, [SerialNumber] = @SerialNumber, [StoreName] = @StoreName, [VATREGTIN] = @VATREGTIN, [ZCount] = @ZCount, [EmployeeCloseBookID] = @EmployeeCloseBookID, [CashAmount] = @CashAmount, [BankCardAmount] = @BankCardAmount, [VoucherAmount] = @VoucherAmount, [PointAmount] = @PointAmount, [DebitAmount] = @DebitAmount, [RoundingAmount] = @RoundingAmount, [TipAmount] = @TipAmount, [NetSales] = @NetSales, [VATableSales] = @VATableSales, [VATAmount] = @VATAmount, [VATExemptSales] = @VATExemptSales, [VATFromScPwdOthers] = @VATFromScPwdOthers, [LessDiscount] = @LessDiscount, [ServiceDeliveryAmount] = @ServiceDeliveryAmount, [ZeroRatedSales] = @ZeroRatedSales, [SCDiscount] = @SCDiscount, [PWDDiscount] = @PWDDiscount, [OthersDiscount] = @OthersDiscount, [CashTransaction] = @CashTransaction, [BankCardTransaction] = @BankCardTransaction, [VoucherTransaction] = @VoucherTransaction, [PointTransaction] = @PointTransaction, [DebitTransaction] = @DebitTransaction, [TotalTransaction] = @TotalTransaction, [TotalCollections] = @TotalCollections, [GrossSales] = @GrossSales, [LessRefund] = @LessRefund, [Total] = @Total, [TotalDiscount] = @TotalDiscount, [GrandTotalSale] = @GrandTotalSale, [ComputerName] = @ComputerName, [FromDate] = @FromDate, [TotalBookingCancel] = @TotalBookingCancel, [TotalBookingCancelAmount] = @TotalBookingCancelAmount, [TotalCancelQuantity] = @TotalCancelQuantity, [TotalOrderCancel] = @TotalOrderCancel, [TotalOrderCancelAmount] = @TotalOrderCancelAmount, [TotalQuantityCard] = @TotalQuantityCard, [TotalRevenuePreTaxAmount] = @TotalRevenuePreTaxAmount, [TotalSAInvoiceCancel] = @TotalSAInvoiceCancel, [TotalSAInvoiceCancelAmount] = @TotalSAInvoiceCancelAmount, [TotalTaxAmount] = @TotalTaxAmount, [BranchID] = @BranchID, [CashierID] = @CashierID, [CloseBookDayID] = @CloseBookDayID, [IsClosedBookDay] = @IsClosedBookDay, [FirstCancelRefNo] = @FirstCancelRefNo, [HardwareID] = @HardwareID, [LastCancelRefNo] = @LastCancelRefNo, [QuantityDelivery] = @QuantityDelivery, [QuantityServeAtRestaurant] = @QuantityServeAtRestaurant, [QuantityTakeAway] = @QuantityTakeAway, [ShiftRecordID] = @ShiftRecordID, [TotalCustomer] = @TotalCustomer, [TotalSAInvoiceDiscount] = @TotalSAInvoiceDiscount, [TotalSAInvoiceDiscountAmount] = @TotalSAInvoiceDiscountAmount WHERE [CloseBookID] = @CloseBookID;

-- dbo.Proc_DeleteCloseBook
DELETE FROM [CloseBook] WHERE [CloseBookID] = @CloseBookID;

-- dbo.Proc_InsertCloseBookDetail
INSERT INTO [CloseBookDetail] ([CloseBookDetailType], [PaymentType], [RevenueAfterTaxAmount], [RevenuePreTaxAmount], [SortOrder], [CloseBookDetailID], [CreatedBy], [CreatedDate], [EditMode], [ModifiedBy], [ModifiedDate], [CardID], [CardType], [OrderType], [PaymentName], [Quantity], [TaxAmount], [TaxRate], [CloseBookID]) VALUES (@CloseBookDetailType, @PaymentType, @RevenueAfterTaxAmount, @RevenuePreTaxAmount, @SortOrder, @CloseBookDetailID, @CreatedBy, @CreatedDate, @EditMode, @ModifiedBy, @ModifiedDate, @CardID, @CardType, @OrderType, @PaymentName, @Quantity, @TaxAmount, @TaxRate, @CloseBookID);

-- dbo.Proc_UpdateCloseBookDetail
UPDATE [CloseBookDetail] SET [CloseBookDetailType] = @CloseBookDetailType, [PaymentType] = @PaymentType, [RevenueAfterTaxAmount] = @RevenueAfterTaxAmount, [RevenuePreTaxAmount] = @RevenuePreTaxAmount, [SortOrder] = @SortOrder, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [EditMode] = @EditMode, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [CardID] = @CardID, [CardType] = @CardType, [OrderType] = @OrderType, [PaymentName] = @PaymentName, [Quantity] = @Quantity, [TaxAmount] = @TaxAmount, [TaxRate] = @TaxRate, [CloseBookID] = @CloseBookID WHERE [CloseBookDetailID] = @CloseBookDetailID;

-- dbo.Proc_DeleteCloseBookDetail
DELETE FROM [CloseBookDetail] WHERE [CloseBookDetailID] = @CloseBookDetailID;

-- dbo.Proc_InsertCommonPickList
INSERT INTO [CommonPickList] ([CommonPickListID], [Item], [Value2], [PickListID], [BranchID], [CreatedDate], [ModifiedDate], [CreatedBy], [ModifiedBy], [PickListName], [PickListType], [EditMode]) VALUES (@CommonPickListID, @Item, @Value2, @PickListID, @BranchID, @CreatedDate, @ModifiedDate, @CreatedBy, @ModifiedBy, @PickListName, @PickListType, @EditMode);

-- dbo.Proc_UpdateCommonPickList
UPDATE [CommonPickList] SET [Item] = @Item, [Value2] = @Value2, [PickListID] = @PickListID, [BranchID] = @BranchID, [CreatedDate] = @CreatedDate, [ModifiedDate] = @ModifiedDate, [CreatedBy] = @CreatedBy, [ModifiedBy] = @ModifiedBy, [PickListName] = @PickListName, [PickListType] = @PickListType, [EditMode] = @EditMode WHERE [CommonPickListID] = @CommonPickListID;

-- dbo.Proc_DeleteCommonPickList
DELETE FROM [CommonPickList] WHERE [CommonPickListID] = @CommonPickListID;

-- dbo.Proc_InsertConnectionState
INSERT INTO [ConnectionState] ([EditMode]) VALUES (@EditMode);

-- dbo.Proc_InsertCustomer
INSERT INTO [Customer] ([CustomerID], [Tel], [Address], [MemberLevelName], [MemberShipCode], [CustomerName], [MemberShipID], [Birthday], [MemberCardNo], [StandardTel], [FirstName], [LastName], [Street], [HouseNumber], [PostalCode], [ProvinceOrCity], [District], [Email], [CustomerCode], [IsSmsSent], [NormalizedTel], [MemberLevelID], [EditMode], [ContactPrefix], [CustomerNameNoUnicodeTemp], [NormalizedTelTemp]) VALUES (@CustomerID, @Tel, @Address, @MemberLevelName, @MemberShipCode, @CustomerName, @MemberShipID, @Birthday, @MemberCardNo, @StandardTel, @FirstName, @LastName, @Street, @HouseNumber, @PostalCode, @ProvinceOrCity, @District, @Email, @CustomerCode, @IsSmsSent, @NormalizedTel, @MemberLevelID, @EditMode, @ContactPrefix, @CustomerNameNoUnicodeTemp, @NormalizedTelTemp);

-- dbo.Proc_UpdateCustomer
UPDATE [Customer] SET [Tel] = @Tel, [Address] = @Address, [MemberLevelName] = @MemberLevelName, [MemberShipCode] = @MemberShipCode, [CustomerName] = @CustomerName, [MemberShipID] = @MemberShipID, [Birthday] = @Birthday, [MemberCardNo] = @MemberCardNo, [StandardTel] = @StandardTel, [FirstName] = @FirstName, [LastName] = @LastName, [Street] = @Street, [HouseNumber] = @HouseNumber, [PostalCode] = @PostalCode, [ProvinceOrCity] = @ProvinceOrCity, [District] = @District, [Email] = @Email, [CustomerCode] = @CustomerCode, [IsSmsSent] = @IsSmsSent, [NormalizedTel] = @NormalizedTel, [MemberLevelID] = @MemberLevelID, [EditMode] = @EditMode, [ContactPrefix] = @ContactPrefix, [CustomerNameNoUnicodeTemp] = @CustomerNameNoUnicodeTemp, [NormalizedTelTemp] = @NormalizedTelTemp WHERE [CustomerID] = @CustomerID;

-- dbo.Proc_DeleteCustomer
DELETE FROM [Customer] WHERE [CustomerID] = @CustomerID;

-- dbo.Proc_InsertDBOption
INSERT INTO [DBOption] ([BranchID], [CreatedBy], [CreatedDate], [DBOptionID], [Description], [EditMode], [IsBranchOption], [IsDefault], [IsHaveKitchen], [IsSynchronizeOption], [IsUserOption], [KitchenName], [ModifiedBy], [ModifiedDate], [OptionID], [OptionValue], [OrderDate], [UserID], [ValueType]) VALUES (@BranchID, @CreatedBy, @CreatedDate, @DBOptionID, @Description, @EditMode, @IsBranchOption, @IsDefault, @IsHaveKitchen, @IsSynchronizeOption, @IsUserOption, @KitchenName, @ModifiedBy, @ModifiedDate, @OptionID, @OptionValue, @OrderDate, @UserID, @ValueType);

-- dbo.Proc_UpdateDBOption
UPDATE [DBOption] SET [BranchID] = @BranchID, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [Description] = @Description, [EditMode] = @EditMode, [IsBranchOption] = @IsBranchOption, [IsDefault] = @IsDefault, [IsHaveKitchen] = @IsHaveKitchen, [IsSynchronizeOption] = @IsSynchronizeOption, [IsUserOption] = @IsUserOption, [KitchenName] = @KitchenName, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [OptionID] = @OptionID, [OptionValue] = @OptionValue, [OrderDate] = @OrderDate, [UserID] = @UserID, [ValueType] = @ValueType WHERE [DBOptionID] = @DBOptionID;

-- dbo.Proc_DeleteDBOption
DELETE FROM [DBOption] WHERE [DBOptionID] = @DBOptionID;

-- dbo.Proc_InsertDeliveryPartner
INSERT INTO [DeliveryPartner] ([BranchID], [CreatedBy], [CreatedDate], [DeliveryPartnerCode], [DeliveryPartnerID], [DeliveryPartnerName], [DeliveryPartnerType], [DeliveryPromotionType], [DeliveryPromotionValue], [ModifiedBy], [ModifiedDate], [PartnerType], [Inactive], [IsReceiveCashWithPromotion], [IsSystem]) VALUES (@BranchID, @CreatedBy, @CreatedDate, @DeliveryPartnerCode, @DeliveryPartnerID, @DeliveryPartnerName, @DeliveryPartnerType, @DeliveryPromotionType, @DeliveryPromotionValue, @ModifiedBy, @ModifiedDate, @PartnerType, @Inactive, @IsReceiveCashWithPromotion, @IsSystem);

-- dbo.Proc_UpdateDeliveryPartner
UPDATE [DeliveryPartner] SET [BranchID] = @BranchID, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [DeliveryPartnerCode] = @DeliveryPartnerCode, [DeliveryPartnerName] = @DeliveryPartnerName, [DeliveryPartnerType] = @DeliveryPartnerType, [DeliveryPromotionType] = @DeliveryPromotionType, [DeliveryPromotionValue] = @DeliveryPromotionValue, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [PartnerType] = @PartnerType, [Inactive] = @Inactive, [IsReceiveCashWithPromotion] = @IsReceiveCashWithPromotion, [IsSystem] = @IsSystem WHERE [DeliveryPartnerID] = @DeliveryPartnerID;

-- dbo.Proc_DeleteDeliveryPartner
DELETE FROM [DeliveryPartner] WHERE [DeliveryPartnerID] = @DeliveryPartnerID;

-- dbo.Proc_InsertDinningTableReference
INSERT INTO [DinningTableReference] ([AreaID], [AreaName], [BookingStatus], [BranchID], [Capacity], [CreatedBy], [CreatedDate], [Description], [DinningTableID], [DinningTableName], [DinningTableReferenceID], [EditMode], [FromTime], [MISACode], [MapObjectID], [ModifiedBy], [ModifiedDate], [OrderStatus], [RefDate], [RefID], [RefType], [TableNote], [ToTime]) VALUES (@AreaID, @AreaName, @BookingStatus, @BranchID, @Capacity, @CreatedBy, @CreatedDate, @Description, @DinningTableID, @DinningTableName, @DinningTableReferenceID, @EditMode, @FromTime, @MISACode, @MapObjectID, @ModifiedBy, @ModifiedDate, @OrderStatus, @RefDate, @RefID, @RefType, @TableNote, @ToTime);

-- dbo.Proc_UpdateDinningTableReference
UPDATE [DinningTableReference] SET [AreaID] = @AreaID, [AreaName] = @AreaName, [BookingStatus] = @BookingStatus, [BranchID] = @BranchID, [Capacity] = @Capacity, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [Description] = @Description, [DinningTableID] = @DinningTableID, [DinningTableName] = @DinningTableName, [EditMode] = @EditMode, [FromTime] = @FromTime, [MISACode] = @MISACode, [MapObjectID] = @MapObjectID, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [OrderStatus] = @OrderStatus, [RefDate] = @RefDate, [RefID] = @RefID, [RefType] = @RefType, [TableNote] = @TableNote, [ToTime] = @ToTime WHERE [DinningTableReferenceID] = @DinningTableReferenceID;

-- dbo.Proc_DeleteDinningTableReference
DELETE FROM [DinningTableReference] WHERE [DinningTableReferenceID] = @DinningTableReferenceID;

-- dbo.Proc_InsertInventoryItemAddition
INSERT INTO [InventoryItemAddition] ([InventoryItemAdditionID], [BranchID], [CreatedBy], [CreatedDate], [ModifiedDate], [ModifiedBy], [Description], [UnitPrice], [InventoryItemCategoryAdditionID], [IsInActive], [EditMode], [InventoryItemCategoryAdditionName], [ServeAtRestaurantTaxAmount], [TakeAwayTaxAmount], [DeliveryTaxAmount]) VALUES (@InventoryItemAdditionID, @BranchID, @CreatedBy, @CreatedDate, @ModifiedDate, @ModifiedBy, @Description, @UnitPrice, @InventoryItemCategoryAdditionID, @IsInActive, @EditMode, @InventoryItemCategoryAdditionName, @ServeAtRestaurantTaxAmount, @TakeAwayTaxAmount, @DeliveryTaxAmount);

-- dbo.Proc_UpdateInventoryItemAddition
UPDATE [InventoryItemAddition] SET [BranchID] = @BranchID, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [ModifiedDate] = @ModifiedDate, [ModifiedBy] = @ModifiedBy, [Description] = @Description, [UnitPrice] = @UnitPrice, [InventoryItemCategoryAdditionID] = @InventoryItemCategoryAdditionID, [IsInActive] = @IsInActive, [EditMode] = @EditMode, [InventoryItemCategoryAdditionName] = @InventoryItemCategoryAdditionName, [ServeAtRestaurantTaxAmount] = @ServeAtRestaurantTaxAmount, [TakeAwayTaxAmount] = @TakeAwayTaxAmount, [DeliveryTaxAmount] = @DeliveryTaxAmount WHERE [InventoryItemAdditionID] = @InventoryItemAdditionID;

-- dbo.Proc_DeleteInventoryItemAddition
DELETE FROM [InventoryItemAddition] WHERE [InventoryItemAdditionID] = @InventoryItemAdditionID;

-- dbo.Proc_InsertInventoryItemBranchApply
INSERT INTO [InventoryItemBranchApply] ([ItemApplyID], [InventoryItemID], [BranchID]) VALUES (@ItemApplyID, @InventoryItemID, @BranchID);

-- dbo.Proc_UpdateInventoryItemBranchApply
UPDATE [InventoryItemBranchApply] SET [InventoryItemID] = @InventoryItemID, [BranchID] = @BranchID WHERE [ItemApplyID] = @ItemApplyID;

-- dbo.Proc_DeleteInventoryItemBranchApply
DELETE FROM [InventoryItemBranchApply] WHERE [ItemApplyID] = @ItemApplyID;

-- dbo.Proc_InsertInventoryItemCategoryAddition
INSERT INTO [InventoryItemCategoryAddition] ([InventoryItemCategoryAdditionID], [SortOrder], [InventoryItemCategoryAdditionName]) VALUES (@InventoryItemCategoryAdditionID, @SortOrder, @InventoryItemCategoryAdditionName);

-- dbo.Proc_UpdateInventoryItemCategoryAddition
UPDATE [InventoryItemCategoryAddition] SET [SortOrder] = @SortOrder, [InventoryItemCategoryAdditionName] = @InventoryItemCategoryAdditionName WHERE [InventoryItemCategoryAdditionID] = @InventoryItemCategoryAdditionID;

-- dbo.Proc_DeleteInventoryItemCategoryAddition
DELETE FROM [InventoryItemCategoryAddition] WHERE [InventoryItemCategoryAdditionID] = @InventoryItemCategoryAdditionID;

-- dbo.Proc_InsertInventoryItemCategory
INSERT INTO [InventoryItemCategory] ([EditMode], [CreatedBy], [ModifiedBy], [ParentID], [InventoryItemCategoryID], [IsInactive], [IsParent], [ItemCategoryCode], [KitchenID], [IsHaveChild], [ItemCategoryName], [Description], [CreatedDate], [ItemType], [CategoryType], [ModifiedDate], [IsActiveForAllChild]) VALUES (@EditMode, @CreatedBy, @ModifiedBy, @ParentID, @InventoryItemCategoryID, @IsInactive, @IsParent, @ItemCategoryCode, @KitchenID, @IsHaveChild, @ItemCategoryName, @Description, @CreatedDate, @ItemType, @CategoryType, @ModifiedDate, @IsActiveForAllChild);

-- dbo.Proc_UpdateInventoryItemCategory
UPDATE [InventoryItemCategory] SET [EditMode] = @EditMode, [CreatedBy] = @CreatedBy, [ModifiedBy] = @ModifiedBy, [ParentID] = @ParentID, [IsInactive] = @IsInactive, [IsParent] = @IsParent, [ItemCategoryCode] = @ItemCategoryCode, [KitchenID] = @KitchenID, [IsHaveChild] = @IsHaveChild, [ItemCategoryName] = @ItemCategoryName, [Description] = @Description, [CreatedDate] = @CreatedDate, [ItemType] = @ItemType, [CategoryType] = @CategoryType, [ModifiedDate] = @ModifiedDate, [IsActiveForAllChild] = @IsActiveForAllChild WHERE [InventoryItemCategoryID] = @InventoryItemCategoryID;

-- dbo.Proc_DeleteInventoryItemCategory
DELETE FROM [InventoryItemCategory] WHERE [InventoryItemCategoryID] = @InventoryItemCategoryID;

-- dbo.Proc_InsertInventoryItem
INSERT INTO [InventoryItem] ([InventoryItemID], [InventoryItemName], [InventoryItemCode], [UnitID], [TaxRate], [Price], [OriginalPrice], [QuantityTemp], [Quantity], [SortOrder], [Description], [RealPrice], [Barcode], [InventoryItemType], [InventoryItemTypeName], [CourseType], [CourseTypeName], [RefType], [InventoryItemCategoryID], [AllowAdjustPrice], [KitchenID], [KitchenName], [BranchID], [OutwardPrice], [Inactive], [InventoryItemCategoryCode], [ModifiedBy], [IsCustomCombo], [IsEnterOutwardPrice], [CreatedBy], [InventoryItemCodeForSearch], [InventoryItemNameForSearch], [HaveAddition], [InventoryItemDetailAdditionID], [MinimumStock], [BarcodeForSearch], [ItemCategoryName], [UnitName], [InventoryItemMenuCategoryID], [IsFeature], [InventoryItemNameForKitchen], [ItemType], [UsedCount], [Expiration], [FileType], [FileResourceID], [FileName], [Extension], [MaterialID], [LastInwardDate], [InventoryItemNameNonUnicode], [ImageType], [IsSeftPrice], [HideInMenu], [IsSaleUnitName], [IsItemByTime], [UnitPriceAfterTaxTakeAwayTaxRate], [UnitPriceBeforeTaxTakeAwayTaxRate], [UnitPriceAfterTaxServeAtRestaurantTaxRate], [UnitPriceBeforeTaxServeAtRestaurantTaxRate], [UnitPriceAfterTaxDeliveryTaxRate], [UnitPriceBeforeTaxDeliveryTaxRate], [IsSameTaxRate], [TakeAwayTaxRate], [ServeAtRestaurantTaxRate], [DeliveryTaxRate], [UsedSalePriceByTimeSlot], [TimeSlotID], [UsedSalePriceByArea], [PriceSalePolicy], [IsAutoShowInventoryItemAddition], [ListKitchenID], [ListKitchenName], [ApplyType], [IsOutOfStock], [ListInventoryItemCategoryID], [ListInventoryItemCategoryName], [ExpirationDate], [ExpirationType], [BlockTime], [EditMode], [CreatedDate], [ModifiedDate]) VALUES (@InventoryItemID, @InventoryItemName, @InventoryItemCode, @UnitID, @TaxRate, @Price, @OriginalPrice, @QuantityTemp, @Quantity, @SortOrder, @Description, @RealPrice, @Barcode, @InventoryItemType, @InventoryItemTypeName, @CourseType, @CourseTypeName, @RefType, @InventoryItemCategoryID, @AllowAdjustPrice, @KitchenID, @KitchenName, @BranchID, @OutwardPrice, @Inactive, @InventoryItemCategoryCode, @ModifiedBy, @IsCustomCombo, @IsEnterOutwardPrice, @CreatedBy, @InventoryItemCodeForSearch, @InventoryItemNameForSearch, @HaveAddition, @InventoryItemDetailAdditionID, @MinimumStock, @BarcodeForSearch, @ItemCategoryName, @UnitName, @InventoryItemMenuCategoryID, @IsFeature, @InventoryItemNameForKitchen, @ItemType, @UsedCount, @Expiration, @FileType, @FileResourceID, @FileName, @Extension, @MaterialID, @LastInwardDate, @InventoryItemNameNonUnicode, @ImageType, @IsSeftPrice, @HideInMenu, @IsSaleUnitName, @IsItemByTime, @UnitPriceAfterTaxTakeAwayTaxRate, @UnitPriceBeforeTaxTakeAwayTaxRate, @UnitPriceAfterTaxServeAtRestaurantTaxRate, @UnitPriceBeforeTaxServeAtRestaurantTaxRate, @UnitPriceAfterTaxDeliveryTaxRate, @UnitPriceBeforeTaxDeliveryTaxRate, @IsSameTaxRate, @TakeAwayTaxRate, @ServeAtRestaurantTaxRate, @DeliveryTaxRate, @UsedSalePriceByTimeSlot, @TimeSlotID, @UsedSalePriceByArea, @PriceSalePolicy, @IsAutoShowInventoryItemAddition, @ListKitchenID, @ListKitchenName, @ApplyType, @IsOutOfStock, @ListInventoryItemCategoryID, @ListInventoryItemCategoryName, @ExpirationDate, @ExpirationType, @BlockTime, @EditMode, @CreatedDate, @ModifiedDate);

-- dbo.Proc_UpdateInventoryItem
UPDATE [InventoryItem] SET [InventoryItemName] = @InventoryItemName, [InventoryItemCode] = @InventoryItemCode, [UnitID] = @UnitID, [TaxRate] = @TaxRate, [Price] = @Price, [OriginalPrice] = @OriginalPrice, [QuantityTemp] = @QuantityTemp, [Quantity] = @Quantity, [SortOrder] = @SortOrder, [Description] = @Description, [RealPrice] = @RealPrice, [Barcode] = @Barcode, [InventoryItemType] = @InventoryItemType, [InventoryItemTypeName] = @InventoryItemTypeName, [CourseType] = @CourseType, [CourseTypeName] = @CourseTypeName, [RefType] = @RefType, [InventoryItemCategoryID] = @InventoryItemCategoryID, [AllowAdjustPrice] = @AllowAdjustPrice, [KitchenID] = @KitchenID, [KitchenName] = @KitchenName, [BranchID] = @BranchID, [OutwardPrice] = @OutwardPrice, [Inactive] = @Inactive, [InventoryItemCategoryCode] = @InventoryItemCategoryCode, [ModifiedBy] = @ModifiedBy, [IsCustomCombo] = @IsCustomCombo, [IsEnterOutwardPrice] = @IsEnterOutwardPrice, [CreatedBy] = @CreatedBy, [InventoryItemCodeForSearch] = @InventoryItemCodeForSearch, [InventoryItemNameForSearch] = @InventoryItemNameForSearch, [HaveAddition] = @HaveAddition, [InventoryItemDetailAdditionID] = @InventoryItemDetailAdditionID, [MinimumStock] = @MinimumStock, [BarcodeForSearch] = @BarcodeForSearch, [ItemCategoryName] = @ItemCategoryName, [UnitName] = @UnitName, [InventoryItemMenuCategoryID] = @InventoryItemMenuCategoryID, [IsFeature] = @IsFeature, [InventoryItemNameForKitchen] = @InventoryItemNameForKitchen, [ItemType] = @ItemType, [UsedCount] = @UsedCount, [Expiration] = @Expiration, [FileType] = @FileType, [FileResourceID] = @FileResourceID, [FileName] = @FileName, [Extension] = @Extension, [MaterialID] = @MaterialID, [LastInwardDate] = @LastInwardDate, [InventoryItemNameNonUnicode] = @InventoryItemNameNonUnicode, [ImageType] = @ImageType, [IsSeftPrice] = @IsSeftPrice, [HideInMenu] = @HideInMenu, [IsSaleUnitName] = @IsSaleUnitName, [IsItemByTime] = @IsItemByTime, [UnitPriceAfterTaxTakeAwayTaxRate] = @UnitPriceAfterTaxTakeAwayTaxRate, [UnitPriceBeforeTaxTakeAwayTaxRate] = @UnitPriceBeforeTaxTakeAwayTaxRate, [UnitPriceAfterTaxServeAtRestaurantTaxRate] = @UnitPriceAfterTaxServeAtRestaurantTaxRate, [UnitPriceBeforeTaxServeAtRestaurantTaxRate] = @UnitPriceBeforeTaxServeAtRestaurantTaxRate, [UnitPriceAfterTaxDeliveryTaxRate] = @UnitPriceAfterTaxDeliveryTaxRate, [UnitPriceBeforeTaxDeliveryTaxRate] = @UnitPriceBeforeTaxDeliveryTaxRate, [IsSameTaxRate] = @IsSameTaxRate, [TakeAwayTaxRate] = @TakeAwayTaxRate, [ServeAtRestaurantTaxRate] = @ServeAtRestaurantTaxRate, [DeliveryTaxRate] = @DeliveryTaxRate, [UsedSalePriceByTimeSlot] = @UsedSalePriceByTimeSlot, [TimeSlotID] = @TimeSlotID, [UsedSalePriceByArea] = @UsedSalePriceByArea, [PriceSalePolicy] = @PriceSalePolicy, [IsAutoShowInventoryItemAddition] = @IsAutoShowInventoryItemAddition, [ListKitchenID] = @ListKitchenID, [ListKitchenName] = @ListKitchenName, [ApplyType] = @ApplyType, [IsOutOfStock] = @IsOutOfStock, [ListInventoryItemCategoryID] = @ListInventoryItemCategoryID, [ListInventoryItemCategoryName] = @ListInventoryItemCategoryName, [ExpirationDate] = @ExpirationDate, [ExpirationType] = @ExpirationType, [BlockTime] = @BlockTime, [EditMode] = @EditMode, [CreatedDate] = @CreatedDate, [ModifiedDate] = @ModifiedDate WHERE [InventoryItemID] = @InventoryItemID;

-- dbo.Proc_DeleteInventoryItem
DELETE FROM [InventoryItem] WHERE [InventoryItemID] = @InventoryItemID;

-- dbo.Proc_InsertInventoryItemDetailAddition
INSERT INTO [InventoryItemDetailAddition] ([InventoryItemDetailAdditionID], [InventoryItemID], [IsMenu], [SourceInventoryItemID], [InventoryItemCategoryAdditionID], [Price], [IsInActive], [InventoryItemCategoryAdditionName], [GroupSortOrder], [IsUserAddManual], [EditMode], [Description], [IsChecked], [InventoryItemNameForKitchen], [Note], [IsLoadServer], [TakeAwayTaxRate], [ServeAtRestaurantTaxRate], [DeliveryTaxRate], [InventoryItemCode], [UnitName], [InventoryItemAdditionID], [Quantity], [PriceSalePolicy], [UsedCount], [LocalInventoryItemCategoryAdditionID], [UnitPriceAfterTaxDeliveryTaxRate], [UnitPriceAfterTaxServeAtRestaurantTaxRate], [UnitPriceAfterTaxTakeAwayTaxRate], [ServeAtRestaurantTaxAmount], [TakeAwayTaxAmount], [DeliveryTaxAmount]) VALUES (@InventoryItemDetailAdditionID, @InventoryItemID, @IsMenu, @SourceInventoryItemID, @InventoryItemCategoryAdditionID, @Price, @IsInActive, @InventoryItemCategoryAdditionName, @GroupSortOrder, @IsUserAddManual, @EditMode, @Description, @IsChecked, @InventoryItemNameForKitchen, @Note, @IsLoadServer, @TakeAwayTaxRate, @ServeAtRestaurantTaxRate, @DeliveryTaxRate, @InventoryItemCode, @UnitName, @InventoryItemAdditionID, @Quantity, @PriceSalePolicy, @UsedCount, @LocalInventoryItemCategoryAdditionID, @UnitPriceAfterTaxDeliveryTaxRate, @UnitPriceAfterTaxServeAtRestaurantTaxRate, @UnitPriceAfterTaxTakeAwayTaxRate, @ServeAtRestaurantTaxAmount, @TakeAwayTaxAmount, @DeliveryTaxAmount);

-- dbo.Proc_UpdateInventoryItemDetailAddition
UPDATE [InventoryItemDetailAddition] SET [InventoryItemID] = @InventoryItemID, [IsMenu] = @IsMenu, [SourceInventoryItemID] = @SourceInventoryItemID, [InventoryItemCategoryAdditionID] = @InventoryItemCategoryAdditionID, [Price] = @Price, [IsInActive] = @IsInActive, [InventoryItemCategoryAdditionName] = @InventoryItemCategoryAdditionName, [GroupSortOrder] = @GroupSortOrder, [IsUserAddManual] = @IsUserAddManual, [EditMode] = @EditMode, [Description] = @Description, [IsChecked] = @IsChecked, [InventoryItemNameForKitchen] = @InventoryItemNameForKitchen, [Note] = @Note, [IsLoadServer] = @IsLoadServer, [TakeAwayTaxRate] = @TakeAwayTaxRate, [ServeAtRestaurantTaxRate] = @ServeAtRestaurantTaxRate, [DeliveryTaxRate] = @DeliveryTaxRate, [InventoryItemCode] = @InventoryItemCode, [UnitName] = @UnitName, [InventoryItemAdditionID] = @InventoryItemAdditionID, [Quantity] = @Quantity, [PriceSalePolicy] = @PriceSalePolicy, [UsedCount] = @UsedCount, [LocalInventoryItemCategoryAdditionID] = @LocalInventoryItemCategoryAdditionID, [UnitPriceAfterTaxDeliveryTaxRate] = @UnitPriceAfterTaxDeliveryTaxRate, [UnitPriceAfterTaxServeAtRestaurantTaxRate] = @UnitPriceAfterTaxServeAtRestaurantTaxRate, [UnitPriceAfterTaxTakeAwayTaxRate] = @UnitPriceAfterTaxTakeAwayTaxRate, [ServeAtRestaurantTaxAmount] = @ServeAtRestaurantTaxAmount, [TakeAwayTaxAmount] = @TakeAwayTaxAmount, [DeliveryTaxAmount] = @DeliveryTaxAmount WHERE [InventoryItemDetailAdditionID] = @InventoryItemDetailAdditionID;

-- dbo.Proc_DeleteInventoryItemDetailAddition
DELETE FROM [InventoryItemDetailAddition] WHERE [InventoryItemDetailAdditionID] = @InventoryItemDetailAdditionID;

-- dbo.Proc_InsertInventoryItemOutOfStock
INSERT INTO [InventoryItemOutOfStock] ([CreatedDate], [InventoryItemOutOfStockID], [CreatedBy], [ModifiedBy], [ModifiedDate], [EditMode], [BranchID], [InventoryItemID], [KitchenID]) VALUES (@CreatedDate, @InventoryItemOutOfStockID, @CreatedBy, @ModifiedBy, @ModifiedDate, @EditMode, @BranchID, @InventoryItemID, @KitchenID);

-- dbo.Proc_UpdateInventoryItemOutOfStock
UPDATE [InventoryItemOutOfStock] SET [CreatedDate] = @CreatedDate, [CreatedBy] = @CreatedBy, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [EditMode] = @EditMode, [BranchID] = @BranchID, [InventoryItemID] = @InventoryItemID, [KitchenID] = @KitchenID WHERE [InventoryItemOutOfStockID] = @InventoryItemOutOfStockID;

-- dbo.Proc_DeleteInventoryItemOutOfStock
DELETE FROM [InventoryItemOutOfStock] WHERE [InventoryItemOutOfStockID] = @InventoryItemOutOfStockID;

-- dbo.Proc_InsertInventoryItemSalePriceByArea
INSERT INTO [InventoryItemSalePriceByArea] ([AreaID], [InventoryItemID], [SalePrice], [IsUsed]) VALUES (@AreaID, @InventoryItemID, @SalePrice, @IsUsed);

-- dbo.Proc_InsertInventoryItemMaterial
INSERT INTO [InventoryItemMaterial] ([InventoryItemID], [InventoryItemName], [UnitID], [UnitName], [Quantity], [Price], [PriceSalePolicy], [ServeAtRestaurantTaxRate], [TakeAwayTaxRate], [DeliveryTaxRate], [UnitPriceAfterTaxServeAtRestaurantTaxRate], [UnitPriceAfterTaxTakeAwayTaxRate], [UnitPriceAfterTaxDeliveryTaxRate], [InventoryItemNameForKitchen], [SortOrder], [IsOutOfStock], [TimeSlotID], [InventoryItemType], [OriginalPrice], [IsAllowAdjustPrice], [HaveAddition], [ChildItemID], [IsChecked], [Note], [ChildItemCode], [GroupName], [InventoryItemMaterialID], [GroupQuantity], [IsAcceptExchange], [IsSelected]) VALUES (@InventoryItemID, @InventoryItemName, @UnitID, @UnitName, @Quantity, @Price, @PriceSalePolicy, @ServeAtRestaurantTaxRate, @TakeAwayTaxRate, @DeliveryTaxRate, @UnitPriceAfterTaxServeAtRestaurantTaxRate, @UnitPriceAfterTaxTakeAwayTaxRate, @UnitPriceAfterTaxDeliveryTaxRate, @InventoryItemNameForKitchen, @SortOrder, @IsOutOfStock, @TimeSlotID, @InventoryItemType, @OriginalPrice, @IsAllowAdjustPrice, @HaveAddition, @ChildItemID, @IsChecked, @Note, @ChildItemCode, @GroupName, @InventoryItemMaterialID, @GroupQuantity, @IsAcceptExchange, @IsSelected);

-- dbo.Proc_UpdateInventoryItemMaterial
UPDATE [InventoryItemMaterial] SET [InventoryItemID] = @InventoryItemID, [InventoryItemName] = @InventoryItemName, [UnitID] = @UnitID, [UnitName] = @UnitName, [Quantity] = @Quantity, [Price] = @Price, [PriceSalePolicy] = @PriceSalePolicy, [ServeAtRestaurantTaxRate] = @ServeAtRestaurantTaxRate, [TakeAwayTaxRate] = @TakeAwayTaxRate, [DeliveryTaxRate] = @DeliveryTaxRate, [UnitPriceAfterTaxServeAtRestaurantTaxRate] = @UnitPriceAfterTaxServeAtRestaurantTaxRate, [UnitPriceAfterTaxTakeAwayTaxRate] = @UnitPriceAfterTaxTakeAwayTaxRate, [UnitPriceAfterTaxDeliveryTaxRate] = @UnitPriceAfterTaxDeliveryTaxRate, [InventoryItemNameForKitchen] = @InventoryItemNameForKitchen, [SortOrder] = @SortOrder, [IsOutOfStock] = @IsOutOfStock, [TimeSlotID] = @TimeSlotID, [InventoryItemType] = @InventoryItemType, [OriginalPrice] = @OriginalPrice, [IsAllowAdjustPrice] = @IsAllowAdjustPrice, [HaveAddition] = @HaveAddition, [ChildItemID] = @ChildItemID, [IsChecked] = @IsChecked, [Note] = @Note, [ChildItemCode] = @ChildItemCode, [GroupName] = @GroupName, [GroupQuantity] = @GroupQuantity, [IsAcceptExchange] = @IsAcceptExchange, [IsSelected] = @IsSelected WHERE [InventoryItemMaterialID] = @InventoryItemMaterialID;

-- dbo.Proc_DeleteInventoryItemMaterial
DELETE FROM [InventoryItemMaterial] WHERE [InventoryItemMaterialID] = @InventoryItemMaterialID;

-- dbo.Proc_InsertInventoryItemPriceByTime
INSERT INTO [InventoryItemPriceByTime] ([StartTimeAsInt], [EndTimeAsInt], [IsMonday], [IsTuesday], [IsWednesday], [IsThursday], [IsFriday], [IsSaturday], [IsSunday], [TimeSlotName], [Price], [InventoryItemPriceByTimeID], [InventoryItemID]) VALUES (@StartTimeAsInt, @EndTimeAsInt, @IsMonday, @IsTuesday, @IsWednesday, @IsThursday, @IsFriday, @IsSaturday, @IsSunday, @TimeSlotName, @Price, @InventoryItemPriceByTimeID, @InventoryItemID);

-- dbo.Proc_UpdateInventoryItemPriceByTime
UPDATE [InventoryItemPriceByTime] SET [StartTimeAsInt] = @StartTimeAsInt, [EndTimeAsInt] = @EndTimeAsInt, [IsMonday] = @IsMonday, [IsTuesday] = @IsTuesday, [IsWednesday] = @IsWednesday, [IsThursday] = @IsThursday, [IsFriday] = @IsFriday, [IsSaturday] = @IsSaturday, [IsSunday] = @IsSunday, [TimeSlotName] = @TimeSlotName, [Price] = @Price, [InventoryItemID] = @InventoryItemID WHERE [InventoryItemPriceByTimeID] = @InventoryItemPriceByTimeID;

-- dbo.Proc_DeleteInventoryItemPriceByTime
DELETE FROM [InventoryItemPriceByTime] WHERE [InventoryItemPriceByTimeID] = @InventoryItemPriceByTimeID;

-- dbo.Proc_InsertInventoryItemSalePriceByTimeSlot
INSERT INTO [InventoryItemSalePriceByTimeSlot] ([InventoryItemID], [SalePrice], [TimeSlotID]) VALUES (@InventoryItemID, @SalePrice, @TimeSlotID);

-- dbo.Proc_UpdateInventoryItemSalePriceByTimeSlot
UPDATE [InventoryItemSalePriceByTimeSlot] SET [SalePrice] = @SalePrice WHERE [InventoryItemID] = @InventoryItemID AND [TimeSlotID] = @TimeSlotID;

-- dbo.Proc_DeleteInventoryItemSalePriceByTimeSlot
DELETE FROM [InventoryItemSalePriceByTimeSlot] WHERE [InventoryItemID] = @InventoryItemID AND [TimeSlotID] = @TimeSlotID;

-- dbo.Proc_InsertInventoryItemSalePriceByDeliveryPartner
INSERT INTO [InventoryItemSalePriceByDeliveryPartner] ([InventoryItemID], [SalePrice], [DeliveryPartnerID]) VALUES (@InventoryItemID, @SalePrice, @DeliveryPartnerID);

-- dbo.Proc_UpdateInventoryItemSalePriceByDeliveryPartner
UPDATE [InventoryItemSalePriceByDeliveryPartner] SET [SalePrice] = @SalePrice WHERE [InventoryItemID] = @InventoryItemID AND [DeliveryPartnerID] = @DeliveryPartnerID;

-- dbo.Proc_DeleteInventoryItemSalePriceByDeliveryPartner
DELETE FROM [InventoryItemSalePriceByDeliveryPartner] WHERE [InventoryItemID] = @InventoryItemID AND [DeliveryPartnerID] = @DeliveryPartnerID;

-- dbo.Proc_InsertInvoiceAutoID
INSERT INTO [InvoiceAutoID] ([DeviceType], [BranchID], [MINCode], [VATREGTINCode], [SerialNumber], [RegisterNumber], [DeviceSupplier], [AutoNumber], [DeviceID]) VALUES (@DeviceType, @BranchID, @MINCode, @VATREGTINCode, @SerialNumber, @RegisterNumber, @DeviceSupplier, @AutoNumber, @DeviceID);

-- dbo.Proc_InsertKitchenAreaReference
INSERT INTO [KitchenAreaReference] ([AreaServiceID], [BranchID], [CreatedBy], [CreatedDate], [KitchenAreaID], [KitchenID], [ModifiedBy], [ModifiedDate]) VALUES (@AreaServiceID, @BranchID, @CreatedBy, @CreatedDate, @KitchenAreaID, @KitchenID, @ModifiedBy, @ModifiedDate);

-- dbo.Proc_InsertLocation
INSERT INTO [Location] ([LocationID], [Kind], [LocationName], [TimeZoneCode]) VALUES (@LocationID, @Kind, @LocationName, @TimeZoneCode);

-- dbo.Proc_UpdateLocation
UPDATE [Location] SET [Kind] = @Kind, [LocationName] = @LocationName, [TimeZoneCode] = @TimeZoneCode WHERE [LocationID] = @LocationID;

-- dbo.Proc_DeleteLocation
DELETE FROM [Location] WHERE [LocationID] = @LocationID;

-- dbo.Proc_InsertMSC_UserJoinRole
INSERT INTO [MSC_UserJoinRole] ([RoleID]) VALUES (@RoleID);

-- dbo.Proc_InsertEmployee
INSERT INTO [Employee] ([EmployeeID], [EmployeeCode], [FullName], [IsAllowAccessByTime], [Email], [Mobile], [HomeTel], [DisplayName], [UserID], [UserName], [IsSelected], [CurrentAddress], [FileResourceID]) VALUES (@EmployeeID, @EmployeeCode, @FullName, @IsAllowAccessByTime, @Email, @Mobile, @HomeTel, @DisplayName, @UserID, @UserName, @IsSelected, @CurrentAddress, @FileResourceID);

-- dbo.Proc_UpdateEmployee
UPDATE [Employee] SET [EmployeeCode] = @EmployeeCode, [FullName] = @FullName, [IsAllowAccessByTime] = @IsAllowAccessByTime, [Email] = @Email, [Mobile] = @Mobile, [HomeTel] = @HomeTel, [DisplayName] = @DisplayName, [UserID] = @UserID, [UserName] = @UserName, [IsSelected] = @IsSelected, [CurrentAddress] = @CurrentAddress, [FileResourceID] = @FileResourceID WHERE [EmployeeID] = @EmployeeID;

-- dbo.Proc_DeleteEmployee
DELETE FROM [Employee] WHERE [EmployeeID] = @EmployeeID;

-- dbo.Proc_InsertMapObject
INSERT INTO [MapObject] ([MapObjectID], [CreatedBy], [ModifiedBy], [AreaID], [MapObjectName], [MapObjectType], [IsSelected], [TableNameShowed], [LeftPosition], [TopPosition], [TemplateID], [Width], [Height], [Capacity], [AreaName], [OrderID], [TableType], [Description], [EditMode], [NumChairAvailable], [MISACode], [Status], [CreatedDate], [ModifiedDate]) VALUES (@MapObjectID, @CreatedBy, @ModifiedBy, @AreaID, @MapObjectName, @MapObjectType, @IsSelected, @TableNameShowed, @LeftPosition, @TopPosition, @TemplateID, @Width, @Height, @Capacity, @AreaName, @OrderID, @TableType, @Description, @EditMode, @NumChairAvailable, @MISACode, @Status, @CreatedDate, @ModifiedDate);

-- dbo.Proc_UpdateMapObject
UPDATE [MapObject] SET [CreatedBy] = @CreatedBy, [ModifiedBy] = @ModifiedBy, [AreaID] = @AreaID, [MapObjectName] = @MapObjectName, [MapObjectType] = @MapObjectType, [IsSelected] = @IsSelected, [TableNameShowed] = @TableNameShowed, [LeftPosition] = @LeftPosition, [TopPosition] = @TopPosition, [TemplateID] = @TemplateID, [Width] = @Width, [Height] = @Height, [Capacity] = @Capacity, [AreaName] = @AreaName, [OrderID] = @OrderID, [TableType] = @TableType, [Description] = @Description, [EditMode] = @EditMode, [NumChairAvailable] = @NumChairAvailable, [MISACode] = @MISACode, [Status] = @Status, [CreatedDate] = @CreatedDate, [ModifiedDate] = @ModifiedDate WHERE [MapObjectID] = @MapObjectID;

-- dbo.Proc_DeleteMapObject
DELETE FROM [MapObject] WHERE [MapObjectID] = @MapObjectID;

-- dbo.Proc_InsertNationalLanguage
INSERT INTO [NationalLanguage] ([NationalLanguageID], [LanguageID], [LanguageStatus], [EditMode], [CreatedDate], [CreatedBy], [ModifiedDate], [ModifiedBy], [IsDefault]) VALUES (@NationalLanguageID, @LanguageID, @LanguageStatus, @EditMode, @CreatedDate, @CreatedBy, @ModifiedDate, @ModifiedBy, @IsDefault);

-- dbo.Proc_UpdateNationalLanguage
UPDATE [NationalLanguage] SET [LanguageID] = @LanguageID, [LanguageStatus] = @LanguageStatus, [EditMode] = @EditMode, [CreatedDate] = @CreatedDate, [CreatedBy] = @CreatedBy, [ModifiedDate] = @ModifiedDate, [ModifiedBy] = @ModifiedBy, [IsDefault] = @IsDefault WHERE [NationalLanguageID] = @NationalLanguageID;

-- dbo.Proc_DeleteNationalLanguage
DELETE FROM [NationalLanguage] WHERE [NationalLanguageID] = @NationalLanguageID;

-- dbo.Proc_InsertNational
INSERT INTO [National] ([Language], [NationalName], [LocationID], [CreatedBy], [CreatedDate], [ModifiedBy], [ModifiedDate]) VALUES (@Language, @NationalName, @LocationID, @CreatedBy, @CreatedDate, @ModifiedBy, @ModifiedDate);

-- dbo.Proc_UpdateNational
UPDATE [National] SET [NationalName] = @NationalName, [LocationID] = @LocationID, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate WHERE [Language] = @Language;

-- dbo.Proc_DeleteNational
DELETE FROM [National] WHERE [Language] = @Language;

-- dbo.Proc_InsertFeatureApply
INSERT INTO [FeatureApply] ([FeatureApplyID], [FeatureCode], [Language]) VALUES (@FeatureApplyID, @FeatureCode, @Language);

-- dbo.Proc_UpdateFeatureApply
UPDATE [FeatureApply] SET [FeatureCode] = @FeatureCode, [Language] = @Language WHERE [FeatureApplyID] = @FeatureApplyID;

-- dbo.Proc_DeleteFeatureApply
DELETE FROM [FeatureApply] WHERE [FeatureApplyID] = @FeatureApplyID;

-- dbo.Proc_InsertNotification
INSERT INTO [Notification] ([NotificationID], [NotificationType], [Title], [ContentDetail], [CreatedBy], [CreatedDate], [EditMode], [ModifiedBy], [ModifiedDate], [ObjectID], [ISMACID], [NotificationStatus], [PushDate], [DetailUri], [IsForceRead], [Status]) VALUES (@NotificationID, @NotificationType, @Title, @ContentDetail, @CreatedBy, @CreatedDate, @EditMode, @ModifiedBy, @ModifiedDate, @ObjectID, @ISMACID, @NotificationStatus, @PushDate, @DetailUri, @IsForceRead, @Status);

-- dbo.Proc_UpdateNotification
UPDATE [Notification] SET [NotificationType] = @NotificationType, [Title] = @Title, [ContentDetail] = @ContentDetail, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [EditMode] = @EditMode, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [ObjectID] = @ObjectID, [ISMACID] = @ISMACID, [NotificationStatus] = @NotificationStatus, [PushDate] = @PushDate, [DetailUri] = @DetailUri, [IsForceRead] = @IsForceRead, [Status] = @Status WHERE [NotificationID] = @NotificationID;

-- dbo.Proc_DeleteNotification
DELETE FROM [Notification] WHERE [NotificationID] = @NotificationID;

-- dbo.Proc_InsertOrderChangedHistory
INSERT INTO [OrderChangedHistory] ([BranchID], [CreatedBy], [CreatedDate], [CustomerID], [CustomerName], [CustomerTel], [EditMode], [EmployeeID], [EmployeeName], [FromTime], [IsMergeOrder], [IsTranferItem], [ModifiedBy], [ModifiedDate], [NumberOfPeople], [OrderChangedHistoryID], [RefID], [RefType], [RequestDescription], [ShippingDueDate], [TableName]) VALUES (@BranchID, @CreatedBy, @CreatedDate, @CustomerID, @CustomerName, @CustomerTel, @EditMode, @EmployeeID, @EmployeeName, @FromTime, @IsMergeOrder, @IsTranferItem, @ModifiedBy, @ModifiedDate, @NumberOfPeople, @OrderChangedHistoryID, @RefID, @RefType, @RequestDescription, @ShippingDueDate, @TableName);

-- dbo.Proc_UpdateOrderChangedHistory
UPDATE [OrderChangedHistory] SET [BranchID] = @BranchID, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [CustomerID] = @CustomerID, [CustomerName] = @CustomerName, [CustomerTel] = @CustomerTel, [EditMode] = @EditMode, [EmployeeID] = @EmployeeID, [EmployeeName] = @EmployeeName, [FromTime] = @FromTime, [IsMergeOrder] = @IsMergeOrder, [IsTranferItem] = @IsTranferItem, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [NumberOfPeople] = @NumberOfPeople, [RefID] = @RefID, [RefType] = @RefType, [RequestDescription] = @RequestDescription, [ShippingDueDate] = @ShippingDueDate, [TableName] = @TableName WHERE [OrderChangedHistoryID] = @OrderChangedHistoryID;

-- dbo.Proc_DeleteOrderChangedHistory
DELETE FROM [OrderChangedHistory] WHERE [OrderChangedHistoryID] = @OrderChangedHistoryID;

-- dbo.Proc_InsertOrder
INSERT INTO [Order] ([BankAccountIDOrderOnline], [BillNo], [BookingDeliveryID], [BookingID], [BranchID], [CancelApproverID], [CancelApproverName], [CancelEmployeeID], [CancelEmployeeName], [CancelReasonID], [CancelReasonName], [CardIDOrderOnline], [CardNameOrderOnline], [CardTypeOrderOnline], [CashierEmployeeID], [CouponCode], [CreatedBy], [CreatedDate], [CreatedEmployeeID], [CustomerID], [CustomerName], [CustomerTel], [DeliveryAddressID], [DeliveryAmount], [DeliveryForm], [DeliveryNote], [DeliveryPartnerID], [DeliveryPartnerType], [DeliveryProviderStatus], [DepositAmount], [DepositRefID], [DepositRefType], [DeviceID], [DinningList], [District], [EditMode], [EditVersion], [EmployeeID], [EmployeeName], [FoodOrderDeliveryID], [GuestCheckTurn], [HasSAInvoiceTemp], [InventoryItemUnitPriceIncludedVAT], [IsChangeInforOrder], [IsEditSAInvoice], [IsRefreshSAInvoice], [IsSplitOrder], [LastChangeInfo], [ListPromotionIDOrderOnline], [ModifiedBy], [ModifiedDate], [NumberOfPeople], [OrderDate], [OrderID], [OrderNo], [OrderOnlineID], [OrderPartnerCode], [OrderStatus], [OrderType], [PartnerDeliveryFee], [PartnerOrderID], [PartnerOrderState], [PaymentAmountOrderOnline], [PaymentDescription], [PaymentNote], [PaymentNoteDetail], [PaymentStatusOrderOnline], [PaymentTypeOrderOnline], [ProvinceOrCity], [RequestCheckoutTime], [RequestDescription], [SAInvoiceRefID], [SAInvoiceRefNo], [SaleChanelID], [SelfOrderID], [ServiceType], [ShiftRecordID], [ShippingAddress], [ShippingDueDate], [ShortOrderNumber], [TableDescription], [TableList], [TableName], [TimeSlotID], [TotalAmount], [VoucherAmountOrderOnline], [VoucherCodeOrderOnline], [WaitingNumber], [WardOrCommune], [OldAmountFromPartner], [PromotionFromPartner], [NumberOfStudent], [NumberOfPWD]) VALUES (@BankAccountIDOrderOnline, @BillNo, @BookingDeliveryID, @BookingID, @BranchID, @CancelApproverID, @CancelApproverName, @CancelEmployeeID, @CancelEmployeeName, @CancelReasonID, @CancelReasonName, @CardIDOrderOnline, @CardNameOrderOnline, @CardTypeOrderOnline, @CashierEmployeeID, @CouponCode, @CreatedBy, @CreatedDate, @CreatedEmployeeID, @CustomerID, @CustomerName, @CustomerTel, @DeliveryAddressID, @DeliveryAmount, @DeliveryForm, @DeliveryNote, @DeliveryPartnerID, @DeliveryPartnerType, @DeliveryProviderStatus, @DepositAmount, @DepositRefID, @DepositRefType, @DeviceID, @DinningList, @District, @EditMode, @EditVersion, @EmployeeID, @EmployeeName, @FoodOrderDeliveryID, @GuestCheckTurn, @HasSAInvoiceTemp, @InventoryItemUnitPriceIncludedVAT, @IsChangeInforOrder, @IsEditSAInvoice, @IsRefreshSAInvoice, @IsSplitOrder, @LastChangeInfo, @ListPromotionIDOrderOnline, @ModifiedBy, @ModifiedDate, @NumberOfPeople, @OrderDate, @OrderID, @OrderNo, @OrderOnlineID, @OrderPartnerCode, @OrderStatus, @OrderType, @PartnerDeliveryFee, @PartnerOrderID, @PartnerOrderState, @PaymentAmountOrderOnline, @PaymentDescription, @PaymentNote, @PaymentNoteDetail, @PaymentStatusOrderOnline, @PaymentTypeOrderOnline, @ProvinceOrCity, @RequestCheckoutTime, @RequestDescription, @SAInvoiceRefID, @SAInvoiceRefNo, @SaleChanelID, @SelfOrderID, @ServiceType, @ShiftRecordID, @ShippingAddress, @ShippingDueDate, @ShortOrderNumber, @TableDescription, @TableList, @TableName, @TimeSlotID, @TotalAmount, @VoucherAmountOrderOnline, @VoucherCodeOrderOnline, @WaitingNumber, @WardOrCommune, @OldAmountFromPartner, @PromotionFromPartner, @NumberOfStudent, @NumberOfPWD);

-- dbo.Proc_UpdateOrder
UPDATE [Order] SET [BankAccountIDOrderOnline] = @BankAccountIDOrderOnline, [BillNo] = @BillNo, [BookingDeliveryID] = @BookingDeliveryID, [BookingID] = @BookingID, [BranchID] = @BranchID, [CancelApproverID] = @CancelApproverID, [CancelApproverName] = @CancelApproverName, [CancelEmployeeID] = @CancelEmployeeID, [CancelEmployeeName] = @CancelEmployeeName, [CancelReasonID] = @CancelReasonID, [CancelReasonName] = @CancelReasonName, [CardIDOrderOnline] = @CardIDOrderOnline, [CardNameOrderOnline] = @CardNameOrderOnline, [CardTypeOrderOnline] = @CardTypeOrderOnline, [CashierEmployeeID] = @CashierEmployeeID, [CouponCode] = @CouponCode, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [CreatedEmployeeID] = @CreatedEmployeeID, [CustomerID] = @CustomerID, [CustomerName] = @CustomerName, [CustomerTel] = @CustomerTel, [DeliveryAddressID] = @DeliveryAddressID, [DeliveryAmount] = @DeliveryAmount, [DeliveryForm] = @DeliveryForm, [DeliveryNote] = @DeliveryNote, [DeliveryPartnerID] = @DeliveryPartnerID, [DeliveryPartnerType] = @DeliveryPartnerType, [DeliveryProviderStatus] = @DeliveryProviderStatus, [DepositAmount] = @DepositAmount, [DepositRefID] = @DepositRefID, [DepositRefType] = @DepositRefType, [DeviceID] = @DeviceID, [DinningList] = @DinningList, [District] = @District, [EditMode] = @EditMode, [EditVersion] = @EditVersion, [EmployeeID] = @EmployeeID, [EmployeeName] = @EmployeeName, [FoodOrderDeliveryID] = @FoodOrderDeliveryID, [GuestCheckTurn] = @GuestCheckTurn, [HasSAInvoiceTemp] = @HasSAInvoiceTemp, [InventoryItemUnitPriceIncludedVAT] = @InventoryItemUnitPriceIncludedVAT, [IsChangeInforOrder] = @IsChangeInforOrder, [IsEditSAInvoice] = @IsEditSAInvoice, [IsRefreshSAInvoice] = @IsRefreshSAInvoice, [IsSplitOrder] = @IsSplitOrder, [LastChangeInfo] = @LastChangeInfo, [ListPromotionIDOrderOnline] = @ListPromotionIDOrderOnline, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [NumberOfPeople] = @NumberOfPeople, [OrderDate] = @OrderDate, [OrderNo] = @OrderNo, [OrderOnlineID] = @OrderOnlineID, [OrderPartnerCode] = @OrderPartnerCode, [OrderStatus] = @OrderStatus, [OrderType] = @OrderType, [PartnerDeliveryFee] = @PartnerDeliveryFee, [PartnerOrderID] = @PartnerOrderID, [PartnerOrderState] = @PartnerOrderState, [PaymentAmountOrderOnline] = @PaymentAmountOrderOnline, [PaymentDescription] = @PaymentDescription, [PaymentNote] = @PaymentNote, [PaymentNoteDetail] = @PaymentNoteDetail, [PaymentStatusOrderOnline] = @PaymentStatusOrderOnline, [PaymentTypeOrderOnline] = @PaymentTypeOrderOnline, [ProvinceOrCity] = @ProvinceOrCity, [RequestCheckoutTime] = @RequestCheckoutTime, [RequestDescription] = @RequestDescription, [SAInvoiceRefID] = @SAInvoiceRefID, [SAInvoiceRefNo] = @SAInvoiceRefNo, [SaleChanelID] = @SaleChanelID, [SelfOrderID] = @SelfOrderID, [ServiceType] = @ServiceType, [ShiftRecordID] = @ShiftRecordID, [ShippingAddress] = @ShippingAddress, [ShippingDueDate] = @ShippingDueDate, [ShortOrderNumber] = @ShortOrderNumber, [TableDescription] = @TableDescription, [TableList] = @TableList, [TableName] = @TableName, [TimeSlotID] = @TimeSlotID, [TotalAmount] = @TotalAmount, [VoucherAmountOrderOnline] = @VoucherAmountOrderOnline, [VoucherCodeOrderOnline] = @VoucherCodeOrderOnline, [WaitingNumber] = @WaitingNumber, [WardOrCommune] = @WardOrCommune, [OldAmountFromPartner] = @OldAmountFromPartner, [PromotionFromPartner] = @PromotionFromPartner, [NumberOfStudent] = @NumberOfStudent, [NumberOfPWD] = @NumberOfPWD WHERE [OrderID] = @OrderID;

-- dbo.Proc_DeleteOrder
DELETE FROM [Order] WHERE [OrderID] = @OrderID;

-- dbo.Proc_InsertOrderDetail
INSERT INTO [OrderDetail] ([OrderID], [OrderDetailID], [ItemID], [ItemName], [UnitID], [Quantity], [UnitPrice], [ParentID], [Amount], [TimeSlotID], [UsedSalePriceByTimeSlot], [AcceptExchange], [OriginalItemID], [Description], [IsTakeAwayItem], [PrintStatus], [SplitOrderDescription], [UnitName], [PromotionID], [PromotionName], [InventoryItemAdditionID], [TaxRate], [TaxID], [SendKitchenBarGroupID], [SortOrder], [OrderDetailIDSendKitchen], [CookedQuantity], [CookingQuantity], [ReturnQuantity], [ReturnSAInvoiceQuantity], [CancelReasonID], [DeviceID], [OrderDetailStatus], [AreaServiceID], [ModifiedDate], [ModifiedBy], [CreatedDate], [CreatedBy], [EditMode], [PrintKitchenBarID], [OtherPrintKitchenBarID], [ServedQuantity], [CancelApproverID], [FreeItemReason], [PrintCheckOrderStatus], [PrintCheckOrderCount], [CancelReasonName], [CancelApproverName], [CancelEmployeeName], [CancelName], [CancelEmployeeID], [SenderName], [ResenderName], [ReturnAreaServiceID], [IsFreeItemFromOrder], [CheckIn], [CheckOut], [QuantityFreeItem], [IsStop], [ProcessingDate], [LastChangeInfo], [LastRemindKitchenBarDate], [IsPromotionDonateFood], [TimesToSendKitchenInOrder], [TimesToRemindKitchen], [SendKitchenBarDate], [IsReprint], [ReprintKitchenBarID], [InventoryItemType], [ReprintCount], [TaxAmount]) VALUES (@OrderID, @OrderDetailID, @ItemID, @ItemName, @UnitID, @Quantity, @UnitPrice, @ParentID, @Amount, @TimeSlotID, @UsedSalePriceByTimeSlot, @AcceptExchange, @OriginalItemID, @Description, @IsTakeAwayItem, @PrintStatus, @SplitOrderDescription, @UnitName, @PromotionID, @PromotionName, @InventoryItemAdditionID, @TaxRate, @TaxID, @SendKitchenBarGroupID, @SortOrder, @OrderDetailIDSendKitchen, @CookedQuantity, @CookingQuantity, @ReturnQuantity, @ReturnSAInvoiceQuantity, @CancelReasonID, @DeviceID, @OrderDetailStatus, @AreaServiceID, @ModifiedDate, @ModifiedBy, @CreatedDate, @CreatedBy, @EditMode, @PrintKitchenBarID, @OtherPrintKitchenBarID, @ServedQuantity, @CancelApproverID, @FreeItemReason, @PrintCheckOrderStatus, @PrintCheckOrderCount, @CancelReasonName, @CancelApproverName, @CancelEmployeeName, @CancelName, @CancelEmployeeID, @SenderName, @ResenderName, @ReturnAreaServiceID, @IsFreeItemFromOrder, @CheckIn, @CheckOut, @QuantityFreeItem, @IsStop, @ProcessingDate, @LastChangeInfo, @LastRemindKitchenBarDate, @IsPromotionDonateFood, @TimesToSendKitchenInOrder, @TimesToRemindKitchen, @SendKitchenBarDate, @IsReprint, @ReprintKitchenBarID, @InventoryItemType, @ReprintCount, @TaxAmount);

-- dbo.Proc_UpdateOrderDetail
UPDATE [OrderDetail] SET [OrderID] = @OrderID, [ItemID] = @ItemID, [ItemName] = @ItemName, [UnitID] = @UnitID, [Quantity] = @Quantity, [UnitPrice] = @UnitPrice, [ParentID] = @ParentID, [Amount] = @Amount, [TimeSlotID] = @TimeSlotID, [UsedSalePriceByTimeSlot] = @UsedSalePriceByTimeSlot, [AcceptExchange] = @AcceptExchange, [OriginalItemID] = @OriginalItemID, [Description] = @Description, [IsTakeAwayItem] = @IsTakeAwayItem, [PrintStatus] = @PrintStatus, [SplitOrderDescription] = @SplitOrderDescription, [UnitName] = @UnitName, [PromotionID] = @PromotionID, [PromotionName] = @PromotionName, [InventoryItemAdditionID] = @InventoryItemAdditionID, [TaxRate] = @TaxRate, [TaxID] = @TaxID, [SendKitchenBarGroupID] = @SendKitchenBarGroupID, [SortOrder] = @SortOrder, [OrderDetailIDSendKitchen] = @OrderDetailIDSendKitchen, [CookedQuantity] = @CookedQuantity, [CookingQuantity] = @CookingQuantity, [ReturnQuantity] = @ReturnQuantity, [ReturnSAInvoiceQuantity] = @ReturnSAInvoiceQuantity, [CancelReasonID] = @CancelReasonID, [DeviceID] = @DeviceID, [OrderDetailStatus] = @OrderDetailStatus, [AreaServiceID] = @AreaServiceID, [ModifiedDate] = @ModifiedDate, [ModifiedBy] = @ModifiedBy, [CreatedDate] = @CreatedDate, [CreatedBy] = @CreatedBy, [EditMode] = @EditMode, [PrintKitchenBarID] = @PrintKitchenBarID, [OtherPrintKitchenBarID] = @OtherPrintKitchenBarID, [ServedQuantity] = @ServedQuantity, [CancelApproverID] = @CancelApproverID, [FreeItemReason] = @FreeItemReason, [PrintCheckOrderStatus] = @PrintCheckOrderStatus, [PrintCheckOrderCount] = @PrintCheckOrderCount, [CancelReasonName] = @CancelReasonName, [CancelApproverName] = @CancelApproverName, [CancelEmployeeName] = @CancelEmployeeName, [CancelName] = @CancelName, [CancelEmployeeID] = @CancelEmployeeID, [SenderName] = @SenderName, [ResenderName] = @ResenderName, [ReturnAreaServiceID] = @ReturnAreaServiceID, [IsFreeItemFromOrder] = @IsFreeItemFromOrder, [CheckIn] = @CheckIn, [CheckOut] = @CheckOut, [QuantityFreeItem] = @QuantityFreeItem, [IsStop] = @IsStop, [ProcessingDate] = @ProcessingDate, [LastChangeInfo] = @LastChangeInfo, [LastRemindKitchenBarDate] = @LastRemindKitchenBarDate, [IsPromotionDonateFood] = @IsPromotionDonateFood, [TimesToSendKitchenInOrder] = @TimesToSendKitchenInOrder, [TimesToRemindKitchen] = @TimesToRemindKitchen, [SendKitchenBarDate] = @SendKitchenBarDate, [IsReprint] = @IsReprint, [ReprintKitchenBarID] = @ReprintKitchenBarID, [InventoryItemType] = @InventoryItemType, [ReprintCount] = @ReprintCount, [TaxAmount] = @TaxAmount WHERE [OrderDetailID] = @OrderDetailID;

-- dbo.Proc_DeleteOrderDetail
DELETE FROM [OrderDetail] WHERE [OrderDetailID] = @OrderDetailID;

-- dbo.Proc_InsertOrderExtension
INSERT INTO [OrderExtension] ([MemberShipCode], [OrderExtensionID], [OrderID], [EditMode], [OrderNo], [TableName], [Status5Food]) VALUES (@MemberShipCode, @OrderExtensionID, @OrderID, @EditMode, @OrderNo, @TableName, @Status5Food);

-- dbo.Proc_UpdateOrderExtension
UPDATE [OrderExtension] SET [MemberShipCode] = @MemberShipCode, [OrderID] = @OrderID, [EditMode] = @EditMode, [OrderNo] = @OrderNo, [TableName] = @TableName, [Status5Food] = @Status5Food WHERE [OrderExtensionID] = @OrderExtensionID;

-- dbo.Proc_DeleteOrderExtension
DELETE FROM [OrderExtension] WHERE [OrderExtensionID] = @OrderExtensionID;

-- dbo.Proc_InsertOrderHistory
INSERT INTO [OrderHistory] ([EditMode], [OrderHistoryID], [ParentID], [ReprintCount], [IsDisplay], [IsNotUpdateIsPrint], [IsPrint], [IsReprint], [CreatedDate], [HistoryDate], [CreatedBy], [ModifiedBy], [ModifiedDate], [DeviceID], [SenderName], [DataContent], [RefID], [DescriptionText], [ActionType], [SendDate]) VALUES (@EditMode, @OrderHistoryID, @ParentID, @ReprintCount, @IsDisplay, @IsNotUpdateIsPrint, @IsPrint, @IsReprint, @CreatedDate, @HistoryDate, @CreatedBy, @ModifiedBy, @ModifiedDate, @DeviceID, @SenderName, @DataContent, @RefID, @DescriptionText, @ActionType, @SendDate);

-- dbo.Proc_UpdateOrderHistory
UPDATE [OrderHistory] SET [EditMode] = @EditMode, [ParentID] = @ParentID, [ReprintCount] = @ReprintCount, [IsDisplay] = @IsDisplay, [IsNotUpdateIsPrint] = @IsNotUpdateIsPrint, [IsPrint] = @IsPrint, [IsReprint] = @IsReprint, [CreatedDate] = @CreatedDate, [HistoryDate] = @HistoryDate, [CreatedBy] = @CreatedBy, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [DeviceID] = @DeviceID, [SenderName] = @SenderName, [DataContent] = @DataContent, [RefID] = @RefID, [DescriptionText] = @DescriptionText, [ActionType] = @ActionType, [SendDate] = @SendDate WHERE [OrderHistoryID] = @OrderHistoryID;

-- dbo.Proc_DeleteOrderHistory
DELETE FROM [OrderHistory] WHERE [OrderHistoryID] = @OrderHistoryID;

-- dbo.Proc_InsertPrintDataCache
INSERT INTO [PrintDataCache] ([PrintDataCacheID], [ObjectID], [ObjectType], [TableName], [DataContent], [CreatedBy], [CreatedDate], [ModifiedBy], [ModifiedDate], [EditMode]) VALUES (@PrintDataCacheID, @ObjectID, @ObjectType, @TableName, @DataContent, @CreatedBy, @CreatedDate, @ModifiedBy, @ModifiedDate, @EditMode);

-- dbo.Proc_UpdatePrintDataCache
UPDATE [PrintDataCache] SET [ObjectID] = @ObjectID, [ObjectType] = @ObjectType, [TableName] = @TableName, [DataContent] = @DataContent, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [EditMode] = @EditMode WHERE [PrintDataCacheID] = @PrintDataCacheID;

-- dbo.Proc_DeletePrintDataCache
DELETE FROM [PrintDataCache] WHERE [PrintDataCacheID] = @PrintDataCacheID;

-- dbo.Proc_InsertPrintOption
INSERT INTO [PrintOption] ([PrintOptionID], [KitchenBarID]) VALUES (@PrintOptionID, @KitchenBarID);

-- dbo.Proc_UpdatePrintOption
UPDATE [PrintOption] SET [KitchenBarID] = @KitchenBarID WHERE [PrintOptionID] = @PrintOptionID;

-- dbo.Proc_DeletePrintOption
DELETE FROM [PrintOption] WHERE [PrintOptionID] = @PrintOptionID;

-- dbo.Proc_InsertPrintOptionDetail
INSERT INTO [PrintOptionDetail] ([PrintOptionDetailID], [OptionValue], [Optionkey], [PrintOptionID], [ValueType], [KitchenBarID]) VALUES (@PrintOptionDetailID, @OptionValue, @Optionkey, @PrintOptionID, @ValueType, @KitchenBarID);

-- dbo.Proc_UpdatePrintOptionDetail
UPDATE [PrintOptionDetail] SET [OptionValue] = @OptionValue, [Optionkey] = @Optionkey, [PrintOptionID] = @PrintOptionID, [ValueType] = @ValueType, [KitchenBarID] = @KitchenBarID WHERE [PrintOptionDetailID] = @PrintOptionDetailID;

-- dbo.Proc_DeletePrintOptionDetail
DELETE FROM [PrintOptionDetail] WHERE [PrintOptionDetailID] = @PrintOptionDetailID;

-- dbo.Proc_InsertPrinterHub
INSERT INTO [PrinterHub] ([PrinterHubID], [BranchID], [DeviceID], [IPAddress], [Port], [ComputerName], [Description]) VALUES (@PrinterHubID, @BranchID, @DeviceID, @IPAddress, @Port, @ComputerName, @Description);

-- dbo.Proc_UpdatePrinterHub
UPDATE [PrinterHub] SET [BranchID] = @BranchID, [DeviceID] = @DeviceID, [IPAddress] = @IPAddress, [Port] = @Port, [ComputerName] = @ComputerName, [Description] = @Description WHERE [PrinterHubID] = @PrinterHubID;

-- dbo.Proc_DeletePrinterHub
DELETE FROM [PrinterHub] WHERE [PrinterHubID] = @PrinterHubID;

-- dbo.Proc_InsertPromotion
INSERT INTO [Promotion] ([PromotionID], [PromotionName], [Description], [FromDate], [ToDate], [FromTime], [ToTime], [FromTimeAsInt], [ToTimeAsInt], [PromotionObject], [PromotionType], [PromotionCondition], [ConditionAmount], [ConditionType], [DiscountAmount], [DiscountRate], [CustomerCategoryID], [IsAutoApplyPromotion], [ApplyType], [IsCreatedCouponCode], [MemberLevelID], [InActive], [IsApplyForSpecialSchedule], [Monday], [Tuesday], [Wednesday], [Thursday], [Friday], [Saturday], [Sunday], [DiscountItemType], [BuyItemCondition], [GiftItemCondition], [IsMaxQuantityInvoice], [MaxAmountPromotion], [MaxQuantityInvoice], [IsMaxAmountPromotion], [IsMaxQuantityCustomer], [MaxQuantityCustomer], [Priority], [IsApplyForNoPromotion]) VALUES (@PromotionID, @PromotionName, @Description, @FromDate, @ToDate, @FromTime, @ToTime, @FromTimeAsInt, @ToTimeAsInt, @PromotionObject, @PromotionType, @PromotionCondition, @ConditionAmount, @ConditionType, @DiscountAmount, @DiscountRate, @CustomerCategoryID, @IsAutoApplyPromotion, @ApplyType, @IsCreatedCouponCode, @MemberLevelID, @InActive, @IsApplyForSpecialSchedule, @Monday, @Tuesday, @Wednesday, @Thursday, @Friday, @Saturday, @Sunday, @DiscountItemType, @BuyItemCondition, @GiftItemCondition, @IsMaxQuantityInvoice, @MaxAmountPromotion, @MaxQuantityInvoice, @IsMaxAmountPromotion, @IsMaxQuantityCustomer, @MaxQuantityCustomer, @Priority, @IsApplyForNoPromotion);

-- dbo.Proc_UpdatePromotion
UPDATE [Promotion] SET [PromotionName] = @PromotionName, [Description] = @Description, [FromDate] = @FromDate, [ToDate] = @ToDate, [FromTime] = @FromTime, [ToTime] = @ToTime, [FromTimeAsInt] = @FromTimeAsInt, [ToTimeAsInt] = @ToTimeAsInt, [PromotionObject] = @PromotionObject, [PromotionType] = @PromotionType, [PromotionCondition] = @PromotionCondition, [ConditionAmount] = @ConditionAmount, [ConditionType] = @ConditionType, [DiscountAmount] = @DiscountAmount, [DiscountRate] = @DiscountRate, [CustomerCategoryID] = @CustomerCategoryID, [IsAutoApplyPromotion] = @IsAutoApplyPromotion, [ApplyType] = @ApplyType, [IsCreatedCouponCode] = @IsCreatedCouponCode, [MemberLevelID] = @MemberLevelID, [InActive] = @InActive, [IsApplyForSpecialSchedule] = @IsApplyForSpecialSchedule, [Monday] = @Monday, [Tuesday] = @Tuesday, [Wednesday] = @Wednesday, [Thursday] = @Thursday, [Friday] = @Friday, [Saturday] = @Saturday, [Sunday] = @Sunday, [DiscountItemType] = @DiscountItemType, [BuyItemCondition] = @BuyItemCondition, [GiftItemCondition] = @GiftItemCondition, [IsMaxQuantityInvoice] = @IsMaxQuantityInvoice, [MaxAmountPromotion] = @MaxAmountPromotion, [MaxQuantityInvoice] = @MaxQuantityInvoice, [IsMaxAmountPromotion] = @IsMaxAmountPromotion, [IsMaxQuantityCustomer] = @IsMaxQuantityCustomer, [MaxQuantityCustomer] = @MaxQuantityCustomer, [Priority] = @Priority, [IsApplyForNoPromotion] = @IsApplyForNoPromotion WHERE [PromotionID] = @PromotionID;

-- dbo.Proc_DeletePromotion
DELETE FROM [Promotion] WHERE [PromotionID] = @PromotionID;

-- dbo.Proc_InsertPromotionDetailByItem
INSERT INTO [PromotionDetailByItem] ([PromotionDetailID], [PromotionID], [ItemType], [InventoryItemID], [InventoryItemCategoryID], [Quantity], [Amount], [DiscountRate], [DiscountAmount], [SortOrder], [InventoryItemCode], [InventoryItemName], [UnitName], [PromotionName]) VALUES (@PromotionDetailID, @PromotionID, @ItemType, @InventoryItemID, @InventoryItemCategoryID, @Quantity, @Amount, @DiscountRate, @DiscountAmount, @SortOrder, @InventoryItemCode, @InventoryItemName, @UnitName, @PromotionName);

-- dbo.Proc_UpdatePromotionDetailByItem
UPDATE [PromotionDetailByItem] SET [PromotionID] = @PromotionID, [ItemType] = @ItemType, [InventoryItemID] = @InventoryItemID, [InventoryItemCategoryID] = @InventoryItemCategoryID, [Quantity] = @Quantity, [Amount] = @Amount, [DiscountRate] = @DiscountRate, [DiscountAmount] = @DiscountAmount, [SortOrder] = @SortOrder, [InventoryItemCode] = @InventoryItemCode, [InventoryItemName] = @InventoryItemName, [UnitName] = @UnitName, [PromotionName] = @PromotionName WHERE [PromotionDetailID] = @PromotionDetailID;

-- dbo.Proc_DeletePromotionDetailByItem
DELETE FROM [PromotionDetailByItem] WHERE [PromotionDetailID] = @PromotionDetailID;

-- dbo.Proc_InsertPromotionQuantityCondition
INSERT INTO [PromotionQuantityCondition] ([PromotionQuantityConditionID], [PromotionID], [Quantity], [InventoryItemID], [InventoryItemCategoryID]) VALUES (@PromotionQuantityConditionID, @PromotionID, @Quantity, @InventoryItemID, @InventoryItemCategoryID);

-- dbo.Proc_UpdatePromotionQuantityCondition
UPDATE [PromotionQuantityCondition] SET [PromotionID] = @PromotionID, [Quantity] = @Quantity, [InventoryItemID] = @InventoryItemID, [InventoryItemCategoryID] = @InventoryItemCategoryID WHERE [PromotionQuantityConditionID] = @PromotionQuantityConditionID;

-- dbo.Proc_DeletePromotionQuantityCondition
DELETE FROM [PromotionQuantityCondition] WHERE [PromotionQuantityConditionID] = @PromotionQuantityConditionID;

-- dbo.Proc_InsertReason
INSERT INTO [Reason] ([ReasonID], [ReasonName], [ReasonType], [CreatedBy], [CreatedDate], [ModifiedBy], [ModifiedDate], [EditMode]) VALUES (@ReasonID, @ReasonName, @ReasonType, @CreatedBy, @CreatedDate, @ModifiedBy, @ModifiedDate, @EditMode);

-- dbo.Proc_UpdateReason
UPDATE [Reason] SET [ReasonName] = @ReasonName, [ReasonType] = @ReasonType, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [EditMode] = @EditMode WHERE [ReasonID] = @ReasonID;

-- dbo.Proc_DeleteReason
DELETE FROM [Reason] WHERE [ReasonID] = @ReasonID;

-- dbo.Proc_InsertReprintHistory
INSERT INTO [ReprintHistory] ([ReprintHistoryID], [RefDetailID], [SendGroupID], [BranchID], [PrintType], [SendDate], [CancelDate], [SenderName], [CancelName], [IsReprint], [ResendDate], [ResenderName], [CreatedDate], [ModifiedDate], [CreatedBy], [ModifiedBy], [EditMode], [ReprintCount], [DeviceID], [DataContent]) VALUES (@ReprintHistoryID, @RefDetailID, @SendGroupID, @BranchID, @PrintType, @SendDate, @CancelDate, @SenderName, @CancelName, @IsReprint, @ResendDate, @ResenderName, @CreatedDate, @ModifiedDate, @CreatedBy, @ModifiedBy, @EditMode, @ReprintCount, @DeviceID, @DataContent);

-- dbo.Proc_UpdateReprintHistory
UPDATE [ReprintHistory] SET [RefDetailID] = @RefDetailID, [SendGroupID] = @SendGroupID, [BranchID] = @BranchID, [PrintType] = @PrintType, [SendDate] = @SendDate, [CancelDate] = @CancelDate, [SenderName] = @SenderName, [CancelName] = @CancelName, [IsReprint] = @IsReprint, [ResendDate] = @ResendDate, [ResenderName] = @ResenderName, [CreatedDate] = @CreatedDate, [ModifiedDate] = @ModifiedDate, [CreatedBy] = @CreatedBy, [ModifiedBy] = @ModifiedBy, [EditMode] = @EditMode, [ReprintCount] = @ReprintCount, [DeviceID] = @DeviceID, [DataContent] = @DataContent WHERE [ReprintHistoryID] = @ReprintHistoryID;

-- dbo.Proc_DeleteReprintHistory
DELETE FROM [ReprintHistory] WHERE [ReprintHistoryID] = @ReprintHistoryID;

-- dbo.Proc_InsertReprintKitchenBar
INSERT INTO [ReprintKitchenBar] ([ReprintKitchenBarID], [RefID], [RefDetailID], [SendGroupID], [SendType], [SendDate], [IsReprint], [CreatedDate], [ModifiedDate], [CreatedBy], [ModifiedBy], [EditMode], [ReprintCount]) VALUES (@ReprintKitchenBarID, @RefID, @RefDetailID, @SendGroupID, @SendType, @SendDate, @IsReprint, @CreatedDate, @ModifiedDate, @CreatedBy, @ModifiedBy, @EditMode, @ReprintCount);

-- dbo.Proc_UpdateReprintKitchenBar
UPDATE [ReprintKitchenBar] SET [RefID] = @RefID, [RefDetailID] = @RefDetailID, [SendGroupID] = @SendGroupID, [SendType] = @SendType, [SendDate] = @SendDate, [IsReprint] = @IsReprint, [CreatedDate] = @CreatedDate, [ModifiedDate] = @ModifiedDate, [CreatedBy] = @CreatedBy, [ModifiedBy] = @ModifiedBy, [EditMode] = @EditMode, [ReprintCount] = @ReprintCount WHERE [ReprintKitchenBarID] = @ReprintKitchenBarID;

-- dbo.Proc_DeleteReprintKitchenBar
DELETE FROM [ReprintKitchenBar] WHERE [ReprintKitchenBarID] = @ReprintKitchenBarID;

-- dbo.Proc_InsertRoundingRules
INSERT INTO [RoundingRules] ([LastValue], [RoundingValue], [CreatedDate], [ModifiedDate]) VALUES (@LastValue, @RoundingValue, @CreatedDate, @ModifiedDate);

-- dbo.Proc_UpdateRoundingRules
UPDATE [RoundingRules] SET [RoundingValue] = @RoundingValue, [CreatedDate] = @CreatedDate, [ModifiedDate] = @ModifiedDate WHERE [LastValue] = @LastValue;

-- dbo.Proc_DeleteRoundingRules
DELETE FROM [RoundingRules] WHERE [LastValue] = @LastValue;

-- dbo.Proc_InsertSAInvoiceCoupon
INSERT INTO [SAInvoiceCoupon] ([SAInvoiceCouponID], [RefID], [IsAllowApplyToBranch], [CreatedDate], [CreatedBy], [ModifiedBy], [ApplyForRecipient], [IsUnlimitedApply], [IsLimitCoupon], [DeviceID], [ApplyCondition], [ApplyType], [CouponCode], [CouponName], [DiscountAmount], [InvoiceDiscountAmount], [DiscountPercent], [NumberUseInDay], [NumberLimitCoupon], [CouponType], [DiscountType], [MinInvoiceValue], [FromTime], [ToTime], [CouponCodeTimeoutDateTime], [CustomerId], [ApplyFor], [ApplyFromDate], [ApplyToDate], [ModifiedDate], [OrderID], [PromotionGiftName], [PromotionCukCukId], [ApplyUnReleaseCode], [ApplyDay], [DayExclude], [EditMode], [HideCodeForCashier], [InventoryItemCode], [InventoryItemID], [OrderApply], [ScopeApply], [CouponStatus], [CouponID]) VALUES (@SAInvoiceCouponID, @RefID, @IsAllowApplyToBranch, @CreatedDate, @CreatedBy, @ModifiedBy, @ApplyForRecipient, @IsUnlimitedApply, @IsLimitCoupon, @DeviceID, @ApplyCondition, @ApplyType, @CouponCode, @CouponName, @DiscountAmount, @InvoiceDiscountAmount, @DiscountPercent, @NumberUseInDay, @NumberLimitCoupon, @CouponType, @DiscountType, @MinInvoiceValue, @FromTime, @ToTime, @CouponCodeTimeoutDateTime, @CustomerId, @ApplyFor, @ApplyFromDate, @ApplyToDate, @ModifiedDate, @OrderID, @PromotionGiftName, @PromotionCukCukId, @ApplyUnReleaseCode, @ApplyDay, @DayExclude, @EditMode, @HideCodeForCashier, @InventoryItemCode, @InventoryItemID, @OrderApply, @ScopeApply, @CouponStatus, @CouponID);

-- dbo.Proc_UpdateSAInvoiceCoupon
UPDATE [SAInvoiceCoupon] SET [RefID] = @RefID, [IsAllowApplyToBranch] = @IsAllowApplyToBranch, [CreatedDate] = @CreatedDate, [CreatedBy] = @CreatedBy, [ModifiedBy] = @ModifiedBy, [ApplyForRecipient] = @ApplyForRecipient, [IsUnlimitedApply] = @IsUnlimitedApply, [IsLimitCoupon] = @IsLimitCoupon, [DeviceID] = @DeviceID, [ApplyCondition] = @ApplyCondition, [ApplyType] = @ApplyType, [CouponCode] = @CouponCode, [CouponName] = @CouponName, [DiscountAmount] = @DiscountAmount, [InvoiceDiscountAmount] = @InvoiceDiscountAmount, [DiscountPercent] = @DiscountPercent, [NumberUseInDay] = @NumberUseInDay, [NumberLimitCoupon] = @NumberLimitCoupon, [CouponType] = @CouponType, [DiscountType] = @DiscountType, [MinInvoiceValue] = @MinInvoiceValue, [FromTime] = @FromTime, [ToTime] = @ToTime, [CouponCodeTimeoutDateTime] = @CouponCodeTimeoutDateTime, [CustomerId] = @CustomerId, [ApplyFor] = @ApplyFor, [ApplyFromDate] = @ApplyFromDate, [ApplyToDate] = @ApplyToDate, [ModifiedDate] = @ModifiedDate, [OrderID] = @OrderID, [PromotionGiftName] = @PromotionGiftName, [PromotionCukCukId] = @PromotionCukCukId, [ApplyUnReleaseCode] = @ApplyUnReleaseCode, [ApplyDay] = @ApplyDay, [DayExclude] = @DayExclude, [EditMode] = @EditMode, [HideCodeForCashier] = @HideCodeForCashier, [InventoryItemCode] = @InventoryItemCode, [InventoryItemID] = @InventoryItemID, [OrderApply] = @OrderApply, [ScopeApply] = @ScopeApply, [CouponStatus] = @CouponStatus, [CouponID] = @CouponID WHERE [SAInvoiceCouponID] = @SAInvoiceCouponID;

-- dbo.Proc_DeleteSAInvoiceCoupon
DELETE FROM [SAInvoiceCoupon] WHERE [SAInvoiceCouponID] = @SAInvoiceCouponID;

-- dbo.Proc_InsertSAInvoice
INSERT INTO [SAInvoice] ([CancelType], [DeliveryTaxRate], [StatusReleaseEInvoice], [ExistsOrder], [IsApplyForNoPromotion], [IsApplyTaxWhenRequire], [IsTaxForServiceEachInventoryItem], [OpenAPICouponId], [TotalAllocationAmountForTax], [InventoryItemUnitPriceIncludedVAT], [PromotionItemsAmount], [PromotionID], [PromotionName], [MemberShipID], [DepositRefID], [ServiceEmployeeName], [RefID], [MemberCard], [ServiceTaxRate], [ZeroRatedSales], [CreatedBy], [CreatedDate], [EditMode], [ModifiedBy], [ModifiedDate], [OrderID], [PaymentStatus], [RefNo], [ShiftRecordID], [DeviceID], [JournalMemo], [NumberOfPeople], [ReferenceRefID], [ReferenceRefNo], [DeliveryEmployeeID], [DeliveryEmployeeName], [DeliveryPartnerID], [OrderStatus], [OrderType], [DiscountType], [SalePolicyType], [DepositRefType], [RefType], [PrintCount], [AutoNumber], [DeliveryPartnerType], [DeliveryPromotionType], [ApplyVATType], [OrderDate], [ShippingDate], [CustomerBirthday], [RefDate], [ServiceRate], [SaleAmount], [ReturnAmount], [DetailTipPresentAmount], [ServiceAmount], [TipAmount], [TotalItemAmount], [DiscountAmount], [RoundingAmount], [PaymentAmount], [VATRate], [VATAmount], [Amount], [TotalItemAmountAfterTax], [TotalAmount], [ReceiveAmount], [DeliveryAmount], [DeliveryPromotionValue], [DeliveryPromotionAmount], [PreTaxServiceAmount], [PreTaxDeliveryAmount], [AmountAfterTax], [DepositAmount], [PromotionAmount], [RemainAmount], [ShippingDueDate], [IsCancelInvoice], [IsEditSAInvoice], [IsTakeAwayItem], [IsReceiveCashWithPromotion], [IsRefreshSAInvoice], [IsRequestEinvoice], [HasReference], [IsInventoryItemUnitPriceAfterTax], [IsApplyServiceFeeWhenRequire], [AvailablePoint], [UsedPoint], [AddPoint], [NumberOfStudent], [NumberOfPWD], [TotalAmountForTax], [DiscountOfStudent], [DiscountOfPWD], [TotalTaxNotPWD], [TotalItemNotIncludePromotionItem], [TaxAmountOfPWD], [ServiceAmountOfPWD], [DeliveryAmountOfPWD], [TaxDeduction], [OtherPromotionAmount], [PromotionAmountBeforeTax], [PromotionRate], [AreaID], [AreaName], [EmployeeID], [Address], [DeviceSupplier], [FullName], [BankName], [BranchID], [CreateInvoiceDate], [VATREGTINCode], [SaleChanelID], [MemberShipCode], [TableList], [TableName], [TimeSlotID], [ShippingAddress], [SourceEditDeleteRefNo], [Tel], [OrderNo], [CustomerTel], [CustomerName], [CouponCode], [SADescription], [OrderPartnerCode], [PaymentNote], [CustomerID], [WaiterEmployeeID], [WaiterEmployeeName], [CouponID], [WaitingNumber], [MINCode], [RegisterNumber], [RequestDescription], [CancelBy], [CancelReason], [MemberLevelName], [MemberShipCardName], [PaymentNoteDetail], [SerialNumber], [TotalVoucherAmount], [TotalAmountExemptTax], [CancelInvoice], [EditSAInvoice], [RefreshSAInvoice]) VALUES (@CancelType, @DeliveryTaxRate, @StatusReleaseEInvoice, @ExistsOrder, @IsApplyForNoPromotion, @IsApplyTaxWhenRequire, @IsTaxForServiceEachInventoryItem, @OpenAPICouponId, @TotalAllocationAmountForTax, @InventoryItemUnitPriceIncludedVAT, @PromotionItemsAmount, @PromotionID, @PromotionName, @MemberShipID, @DepositRefID, @ServiceEmployeeName, @RefID, @MemberCard, @ServiceTaxRate, @ZeroRatedSales, @CreatedBy, @CreatedDate, @EditMode, @ModifiedBy, @ModifiedDate, @OrderID, @PaymentStatus, @RefNo, @ShiftRecordID, @DeviceID, @JournalMemo, @NumberOfPeople, @ReferenceRefID, @ReferenceRefNo, @DeliveryEmployeeID, @DeliveryEmployeeName, @DeliveryPartnerID, @OrderStatus, @OrderType, @DiscountType, @SalePolicyType, @DepositRefType, @RefType, @PrintCount, @AutoNumber, @DeliveryPartnerType, @DeliveryPromotionType, @ApplyVATType, @OrderDate, @ShippingDate, @CustomerBirthday, @RefDate, @ServiceRate, @SaleAmount, @ReturnAmount, @DetailTipPresentAmount, @ServiceAmount, @TipAmount, @TotalItemAmount, @DiscountAmount, @RoundingAmount, @PaymentAmount, @VATRate, @VATAmount, @Amount, @TotalItemAmountAfterTax, @TotalAmount, @ReceiveAmount, @DeliveryAmount, @DeliveryPromotionValue, @DeliveryPromotionAmount, @PreTaxServiceAmount, @PreTaxDeliveryAmount, @AmountAfterTax, @DepositAmount, @PromotionAmount, @RemainAmount, @ShippingDueDate, @IsCancelInvoice, @IsEditSAInvoice, @IsTakeAwayItem, @IsReceiveCashWithPromotion, @IsRefreshSAInvoice, @IsRequestEinvoice, @HasReference, @IsInventoryItemUnitPriceAfterTax, @IsApplyServiceFeeWhenRequire, @AvailablePoint, @UsedPoint, @AddPoint, @NumberOfStudent, @NumberOfPWD, @TotalAmountForTax, @DiscountOfStudent, @DiscountOfPWD, @TotalTaxNotPWD, @TotalItemNotIncludePromotionItem, @TaxAmountOfPWD, @ServiceAmountOfPWD, @DeliveryAmountOfPWD, @TaxDeduction, @OtherPromotionAmount, @PromotionAmountBeforeTax, @PromotionRate, @AreaID, @AreaName, @EmployeeID, @Address, @DeviceSupplier, @FullName, @BankName, @BranchID, @CreateInvoiceDate, @VATREGTINCode, @SaleChanelID, @MemberShipCode, @TableList, @TableName, @TimeSlotID, @ShippingAddress, @SourceEditDeleteRefNo, @Tel, @OrderNo, @CustomerTel, @CustomerName, @CouponCode, @SADescription, @OrderPartnerCode, @PaymentNote, @CustomerID, @WaiterEmployeeID, @WaiterEmployeeName, @CouponID, @WaitingNumber, @MINCode, @RegisterNumber, @RequestDescription, @CancelBy, @CancelReason, @MemberLevelName, @MemberShipCardName, @PaymentNoteDetail, @SerialNumber, @TotalVoucherAmount, @TotalAmountExemptTax, @CancelInvoice, @EditSAInvoice, @RefreshSAInvoice);

-- dbo.Proc_UpdateSAInvoice
UPDATE [SAInvoice] SET [CancelType] = @CancelType, [DeliveryTaxRate] = @DeliveryTaxRate, [StatusReleaseEInvoice] = @StatusReleaseEInvoice, [ExistsOrder] = @ExistsOrder, [IsApplyForNoPromotion] = @IsApplyForNoPromotion, [IsApplyTaxWhenRequire] = @IsApplyTaxWhenRequire, [IsTaxForServiceEachInventoryItem] = @IsTaxForServiceEachInventoryItem, [OpenAPICouponId] = @OpenAPICouponId, [TotalAllocationAmountForTax] = @TotalAllocationAmountForTax, [InventoryItemUnitPriceIncludedVAT] = @InventoryItemUnitPriceIncludedVAT, [PromotionItemsAmount] = @PromotionItemsAmount, [PromotionID] = @PromotionID, [PromotionName] = @PromotionName, [MemberShipID] = @MemberShipID, [DepositRefID] = @DepositRefID, [ServiceEmployeeName] = @ServiceEmployeeName, [MemberCard] = @MemberCard, [ServiceTaxRate] = @ServiceTaxRate, [ZeroRatedSales] = @ZeroRatedSales, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [EditMode] = @EditMode, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [OrderID] = @OrderID, [PaymentStatus] = @PaymentStatus, [RefNo] = @RefNo, [ShiftRecordID] = @ShiftRecordID, [DeviceID] = @DeviceID, [JournalMemo] = @JournalMemo, [NumberOfPeople] = @NumberOfPeople, [ReferenceRefID] = @ReferenceRefID, [ReferenceRefNo] = @ReferenceRefNo, [DeliveryEmployeeID] = @DeliveryEmployeeID, [DeliveryEmployeeName] = @DeliveryEmployeeName, [DeliveryPartnerID] = @DeliveryPartnerID, [OrderStatus] = @OrderStatus, [OrderType] = @OrderType, [DiscountType] = @DiscountType, [SalePolicyType] = @SalePolicyType, [DepositRefType] = @DepositRefType, [RefType] = @RefType, [PrintCount] = @PrintCount, [AutoNumber] = @AutoNumber, [DeliveryPartnerType] = @DeliveryPartnerType, [DeliveryPromotionType] = @DeliveryPromotionType, [ApplyVATType] = @ApplyVATType, [OrderDate] = @OrderDate, [ShippingDate] = @ShippingDate, [CustomerBirthday] = @CustomerBirthday, [RefDate] = @RefDate, [ServiceRate] = @ServiceRate, [SaleAmount] = @SaleAmount, [ReturnAmount] = @ReturnAmount, [DetailTipPresentAmount] = @DetailTipPresentAmount, [ServiceAmount] = @ServiceAmount, [TipAmount] = @TipAmount, [TotalItemAmount] = @TotalItemAmount, [DiscountAmount] = @DiscountAmount, [RoundingAmount] = @RoundingAmount, [PaymentAmount] = @PaymentAmount, [VATRate] = @VATRate, [VATAmount] = @VATAmount, [Amount] = @Amount, [TotalItemAmountAfterTax] = @TotalItemAmountAfterTax, [TotalAmount] = @TotalAmount, [ReceiveAmount] = @ReceiveAmount, [DeliveryAmount] = @DeliveryAmount, [DeliveryPromotionValue] = @DeliveryPromotionValue, [DeliveryPromotionAmount] = @DeliveryPromotionAmount, [PreTaxServiceAmount] = @PreTaxServiceAmount, [PreTaxDeliveryAmount] = @PreTaxDeliveryAmount, [AmountAfterTax] = @AmountAfterTax, [DepositAmount] = @DepositAmount, [PromotionAmount] = @PromotionAmount, [RemainAmount] = @RemainAmount, [ShippingDueDate] = @ShippingDueDate, [IsCancelInvoice] = @IsCancelInvoice, [IsEditSAInvoice] = @IsEditSAInvoice, [IsTakeAwayItem] = @IsTakeAwayItem, [IsReceiveCashWithPromotion] = @IsReceiveCashWithPromotion, [IsRefreshSAInvoice] = @IsRefreshSAInvoice, [IsRequestEinvoice] = @IsRequestEinvoice, [HasReference] = @HasReference, [IsInventoryItemUnitPriceAfterTax] = @IsInventoryItemUnitPriceAfterTax, [IsApplyServiceFeeWhenRequire] = @IsApplyServiceFeeWhenRequire, [AvailablePoint] = @AvailablePoint, [UsedPoint] = @UsedPoint, [AddPoint] = @AddPoint, [NumberOfStudent] = @NumberOfStudent, [NumberOfPWD] = @NumberOfPWD, [TotalAmountForTax] = @TotalAmountForTax, [DiscountOfStudent] = @DiscountOfStudent, [DiscountOfPWD] = @DiscountOfPWD, [TotalTaxNotPWD] = @TotalTaxNotPWD, [TotalItemNotIncludePromotionItem] = @TotalItemNotIncludePromotionItem, [TaxAmountOfPWD] = @TaxAmountOfPWD, [ServiceAmountOfPWD] = @ServiceAmountOfPWD, [DeliveryAmountOfPWD] = @DeliveryAmountOfPWD, [TaxDeduction] = @TaxDeduction, [OtherPromotionAmount] = @OtherPromotionAmount, [PromotionAmountBeforeTax] = @PromotionAmountBeforeTax, [PromotionRate] = @PromotionRate, [AreaID] = @AreaID, [AreaName] = @AreaName, [EmployeeID] = @EmployeeID, [Address] = @Address, [DeviceSupplier] = @DeviceSupplier, [FullName] = @FullName, [BankName] = @BankName, [BranchID] = @BranchID, [CreateInvoiceDate] = @CreateInvoiceDate, [VATREGTINCode] = @VATREGTINCode, [SaleChanelID] = @SaleChanelID, [MemberShipCode] = @MemberShipCode, [TableList] = @TableList, [TableName] = @TableName, [TimeSlotID] = @TimeSlotID, [ShippingAddress] = @ShippingAddress, [SourceEditDeleteRefNo] = @SourceEditDeleteRefNo, [Tel] = @Tel, [OrderNo] = @OrderNo, [CustomerTel] = @CustomerTel, [CustomerName] = @CustomerName, [CouponCode] = @CouponCode, [SADescription] = @SADescription, [OrderPartnerCode] = @OrderPartnerCode, [PaymentNote] = @PaymentNote, [CustomerID] = @CustomerID, [WaiterEmployeeID] = @WaiterEmployeeID, [WaiterEmployeeName] = @WaiterEmployeeName, [CouponID] = @CouponID, [WaitingNumber] = @WaitingNumber, [MINCode] = @MINCode, [RegisterNumber] = @RegisterNumber, [RequestDescription] = @RequestDescription, [CancelBy] = @CancelBy, [CancelReason] = @CancelReason, [MemberLevelName] = @MemberLevelName, [MemberShipCardName] = @MemberShipCardName, [PaymentNoteDetail] = @PaymentNoteDetail, [SerialNumber] = @SerialNumber, [TotalVoucherAmount] = @TotalVoucherAmount, [TotalAmountExemptTax] = @TotalAmountExemptTax, [CancelInvoice] = @CancelInvoice, [EditSAInvoice] = @EditSAInvoice, [RefreshSAInvoice] = @RefreshSAInvoice WHERE [RefID] = @RefID;

-- dbo.Proc_DeleteSAInvoice
DELETE FROM [SAInvoice] WHERE [RefID] = @RefID;

-- dbo.Proc_InsertSAInvoiceDetail
INSERT INTO [SAInvoiceDetail] ([EditMode], [PromotionID], [RefID], [SortOrder], [Amount], [PreTaxAmount], [OriginalUnitPrice], [OutwardPrice], [OutwardAmount], [TaxRate], [NumPromotion], [PromotionName], [PromotionType], [UnitPrice], [Quantity], [IsSeftPrice], [RefDetailID], [InventoryItemCategoryID], [ParentID], [InventoryItemAdditionID], [ItemID], [InventoryItemCode], [ItemName], [InventoryItemNameNonUnicode], [ItemCategoryName], [CategoryName], [UnitID], [UnitName], [InventoryItemType], [IsTakeAwayItem], [OrderDetailID], [ListOrderDetailID], [CreatedDate], [CreatedBy], [ModifiedDate], [ModifiedBy], [RefDetailType], [IsMenu], [TaxID], [TaxDescription], [ListChildDetail], [TaxAmount], [IncomeByItem], [IncomeByItemAfterTax], [PromotionByItem], [AmountByItem], [TotalQuantityByItem], [AmountByItemAfterTax], [QuantityConditionVoucher], [QuantityApplyVoucher], [UnitPriceApplyVoucher], [AmountInVoucher], [PromotionQuantityApply], [UnitPriceApplyVoucherHaveAddition], [ServiceRate], [ServiceAmount], [PromotionRate], [ReturnQuantity], [TaxAmountOfPWD], [PromotionOfStudent], [PromotionOfPWD], [PreTaxAmountBeforePromotion], [PreTaxAmountOfPWD], [AllocationAmountForTax], [AllocationInvoicePromotionAmountAfterTax], [AllocationPromoSABeforeTax], [AllocationInvoicePromotionRate], [CheckIn], [CheckOut], [CheckInOrigin], [CheckOutOrigin], [TaxServiceAmount], [AmountItemApplyServiceFee], [Description]) VALUES (@EditMode, @PromotionID, @RefID, @SortOrder, @Amount, @PreTaxAmount, @OriginalUnitPrice, @OutwardPrice, @OutwardAmount, @TaxRate, @NumPromotion, @PromotionName, @PromotionType, @UnitPrice, @Quantity, @IsSeftPrice, @RefDetailID, @InventoryItemCategoryID, @ParentID, @InventoryItemAdditionID, @ItemID, @InventoryItemCode, @ItemName, @InventoryItemNameNonUnicode, @ItemCategoryName, @CategoryName, @UnitID, @UnitName, @InventoryItemType, @IsTakeAwayItem, @OrderDetailID, @ListOrderDetailID, @CreatedDate, @CreatedBy, @ModifiedDate, @ModifiedBy, @RefDetailType, @IsMenu, @TaxID, @TaxDescription, @ListChildDetail, @TaxAmount, @IncomeByItem, @IncomeByItemAfterTax, @PromotionByItem, @AmountByItem, @TotalQuantityByItem, @AmountByItemAfterTax, @QuantityConditionVoucher, @QuantityApplyVoucher, @UnitPriceApplyVoucher, @AmountInVoucher, @PromotionQuantityApply, @UnitPriceApplyVoucherHaveAddition, @ServiceRate, @ServiceAmount, @PromotionRate, @ReturnQuantity, @TaxAmountOfPWD, @PromotionOfStudent, @PromotionOfPWD, @PreTaxAmountBeforePromotion, @PreTaxAmountOfPWD, @AllocationAmountForTax, @AllocationInvoicePromotionAmountAfterTax, @AllocationPromoSABeforeTax, @AllocationInvoicePromotionRate, @CheckIn, @CheckOut, @CheckInOrigin, @CheckOutOrigin, @TaxServiceAmount, @AmountItemApplyServiceFee, @Description);

-- dbo.Proc_UpdateSAInvoiceDetail
UPDATE [SAInvoiceDetail] SET [EditMode] = @EditMode, [PromotionID] = @PromotionID, [RefID] = @RefID, [SortOrder] = @SortOrder, [Amount] = @Amount, [PreTaxAmount] = @PreTaxAmount, [OriginalUnitPrice] = @OriginalUnitPrice, [OutwardPrice] = @OutwardPrice, [OutwardAmount] = @OutwardAmount, [TaxRate] = @TaxRate, [NumPromotion] = @NumPromotion, [PromotionName] = @PromotionName, [PromotionType] = @PromotionType, [UnitPrice] = @UnitPrice, [Quantity] = @Quantity, [IsSeftPrice] = @IsSeftPrice, [InventoryItemCategoryID] = @InventoryItemCategoryID, [ParentID] = @ParentID, [InventoryItemAdditionID] = @InventoryItemAdditionID, [ItemID] = @ItemID, [InventoryItemCode] = @InventoryItemCode, [ItemName] = @ItemName, [InventoryItemNameNonUnicode] = @InventoryItemNameNonUnicode, [ItemCategoryName] = @ItemCategoryName, [CategoryName] = @CategoryName, [UnitID] = @UnitID, [UnitName] = @UnitName, [InventoryItemType] = @InventoryItemType, [IsTakeAwayItem] = @IsTakeAwayItem, [OrderDetailID] = @OrderDetailID, [ListOrderDetailID] = @ListOrderDetailID, [CreatedDate] = @CreatedDate, [CreatedBy] = @CreatedBy, [ModifiedDate] = @ModifiedDate, [ModifiedBy] = @ModifiedBy, [RefDetailType] = @RefDetailType, [IsMenu] = @IsMenu, [TaxID] = @TaxID, [TaxDescription] = @TaxDescription, [ListChildDetail] = @ListChildDetail, [TaxAmount] = @TaxAmount, [IncomeByItem] = @IncomeByItem, [IncomeByItemAfterTax] = @IncomeByItemAfterTax, [PromotionByItem] = @PromotionByItem, [AmountByItem] = @AmountByItem, [TotalQuantityByItem] = @TotalQuantityByItem, [AmountByItemAfterTax] = @AmountByItemAfterTax, [QuantityConditionVoucher] = @QuantityConditionVoucher, [QuantityApplyVoucher] = @QuantityApplyVoucher, [UnitPriceApplyVoucher] = @UnitPriceApplyVoucher, [AmountInVoucher] = @AmountInVoucher, [PromotionQuantityApply] = @PromotionQuantityApply, [UnitPriceApplyVoucherHaveAddition] = @UnitPriceApplyVoucherHaveAddition, [ServiceRate] = @ServiceRate, [ServiceAmount] = @ServiceAmount, [PromotionRate] = @PromotionRate, [ReturnQuantity] = @ReturnQuantity, [TaxAmountOfPWD] = @TaxAmountOfPWD, [PromotionOfStudent] = @PromotionOfStudent, [PromotionOfPWD] = @PromotionOfPWD, [PreTaxAmountBeforePromotion] = @PreTaxAmountBeforePromotion, [PreTaxAmountOfPWD] = @PreTaxAmountOfPWD, [AllocationAmountForTax] = @AllocationAmountForTax, [AllocationInvoicePromotionAmountAfterTax] = @AllocationInvoicePromotionAmountAfterTax, [AllocationPromoSABeforeTax] = @AllocationPromoSABeforeTax, [AllocationInvoicePromotionRate] = @AllocationInvoicePromotionRate, [CheckIn] = @CheckIn, [CheckOut] = @CheckOut, [CheckInOrigin] = @CheckInOrigin, [CheckOutOrigin] = @CheckOutOrigin, [TaxServiceAmount] = @TaxServiceAmount, [AmountItemApplyServiceFee] = @AmountItemApplyServiceFee, [Description] = @Description WHERE [RefDetailID] = @RefDetailID;

-- dbo.Proc_DeleteSAInvoiceDetail
DELETE FROM [SAInvoiceDetail] WHERE [RefDetailID] = @RefDetailID;

-- dbo.Proc_InsertSAInvoiceEditCancel
INSERT INTO [SAInvoiceEditCancel] ([EditMode], [SAInvoiceEditCancelID], [CancelBy], [CancelDate], [CancelReason], [CardAmount], [CashAmount], [CustomerTel], [DebitAmount], [ECAddPoint], [ECAmount], [ECCardAmount], [ECCashAmount], [ECCustomerID], [ECCustomerName], [ECCustomerTel], [ECDebitAmount], [ECDeliveryAmount], [ECDeliveryTaxRate], [ECDepositAmount], [ECDiscountAmount], [ECIsAddPoint], [ECIsApplyServiceFeeWhenRequire], [ECIsApplyTaxWhenRequire], [ECJournalMemo], [ECMemberCard], [ECNumberOfPeople], [ECOtherPromotionAmount], [ECPromotionAmount], [ECPromotionID], [ECPromotionItemsAmount], [ECPromotionName], [ECPromotionRate], [ECReceiveAmount], [ECRemainAmount], [ECReturnAmount], [ECRoundingAmount], [ECSaleAmount], [ECServiceAmount], [ECServiceRate], [ECServiceTaxRate], [ECTableList], [ECTipAmount], [ECTotalAmount], [ECTotalItemAmountAfterTax], [ECUsedPoint], [ECUsedPointAmount], [ECVATAmount], [ECVATRate], [ECVoucherAmount], [EmployeeManagerID], [InvoiceDetailDifferent], [RefDate], [TableList], [UsedPointAmount], [VoucherAmount]) VALUES (@EditMode, @SAInvoiceEditCancelID, @CancelBy, @CancelDate, @CancelReason, @CardAmount, @CashAmount, @CustomerTel, @DebitAmount, @ECAddPoint, @ECAmount, @ECCardAmount, @ECCashAmount, @ECCustomerID, @ECCustomerName, @ECCustomerTel, @ECDebitAmount, @ECDeliveryAmount, @ECDeliveryTaxRate, @ECDepositAmount, @ECDiscountAmount, @ECIsAddPoint, @ECIsApplyServiceFeeWhenRequire, @ECIsApplyTaxWhenRequire, @ECJournalMemo, @ECMemberCard, @ECNumberOfPeople, @ECOtherPromotionAmount, @ECPromotionAmount, @ECPromotionID, @ECPromotionItemsAmount, @ECPromotionName, @ECPromotionRate, @ECReceiveAmount, @ECRemainAmount, @ECReturnAmount, @ECRoundingAmount, @ECSaleAmount, @ECServiceAmount, @ECServiceRate, @ECServiceTaxRate, @ECTableList, @ECTipAmount, @ECTotalAmount, @ECTotalItemAmountAfterTax, @ECUsedPoint, @ECUsedPointAmount, @ECVATAmount, @ECVATRate, @ECVoucherAmount, @EmployeeManagerID, @InvoiceDetailDifferent, @RefDate, @TableList, @UsedPointAmount, @VoucherAmount);

-- dbo.Proc_UpdateSAInvoiceEditCancel
UPDATE [SAInvoiceEditCancel] SET [EditMode] = @EditMode, [CancelBy] = @CancelBy, [CancelDate] = @CancelDate, [CancelReason] = @CancelReason, [CardAmount] = @CardAmount, [CashAmount] = @CashAmount, [CustomerTel] = @CustomerTel, [DebitAmount] = @DebitAmount, [ECAddPoint] = @ECAddPoint, [ECAmount] = @ECAmount, [ECCardAmount] = @ECCardAmount, [ECCashAmount] = @ECCashAmount, [ECCustomerID] = @ECCustomerID, [ECCustomerName] = @ECCustomerName, [ECCustomerTel] = @ECCustomerTel, [ECDebitAmount] = @ECDebitAmount, [ECDeliveryAmount] = @ECDeliveryAmount, [ECDeliveryTaxRate] = @ECDeliveryTaxRate, [ECDepositAmount] = @ECDepositAmount, [ECDiscountAmount] = @ECDiscountAmount, [ECIsAddPoint] = @ECIsAddPoint, [ECIsApplyServiceFeeWhenRequire] = @ECIsApplyServiceFeeWhenRequire, [ECIsApplyTaxWhenRequire] = @ECIsApplyTaxWhenRequire, [ECJournalMemo] = @ECJournalMemo, [ECMemberCard] = @ECMemberCard, [ECNumberOfPeople] = @ECNumberOfPeople, [ECOtherPromotionAmount] = @ECOtherPromotionAmount, [ECPromotionAmount] = @ECPromotionAmount, [ECPromotionID] = @ECPromotionID, [ECPromotionItemsAmount] = @ECPromotionItemsAmount, [ECPromotionName] = @ECPromotionName, [ECPromotionRate] = @ECPromotionRate, [ECReceiveAmount] = @ECReceiveAmount, [ECRemainAmount] = @ECRemainAmount, [ECReturnAmount] = @ECReturnAmount, [ECRoundingAmount] = @ECRoundingAmount, [ECSaleAmount] = @ECSaleAmount, [ECServiceAmount] = @ECServiceAmount, [ECServiceRate] = @ECServiceRate, [ECServiceTaxRate] = @ECServiceTaxRate, [ECTableList] = @ECTableList, [ECTipAmount] = @ECTipAmount, [ECTotalAmount] = @ECTotalAmount, [ECTotalItemAmountAfterTax] = @ECTotalItemAmountAfterTax, [ECUsedPoint] = @ECUsedPoint, [ECUsedPointAmount] = @ECUsedPointAmount, [ECVATAmount] = @ECVATAmount, [ECVATRate] = @ECVATRate, [ECVoucherAmount] = @ECVoucherAmount, [EmployeeManagerID] = @EmployeeManagerID, [InvoiceDetailDifferent] = @InvoiceDetailDifferent, [RefDate] = @RefDate, [TableList] = @TableList, [UsedPointAmount] = @UsedPointAmount, [VoucherAmount] = @VoucherAmount WHERE [SAInvoiceEditCancelID] = @SAInvoiceEditCancelID;

-- dbo.Proc_DeleteSAInvoiceEditCancel
DELETE FROM [SAInvoiceEditCancel] WHERE [SAInvoiceEditCancelID] = @SAInvoiceEditCancelID;

-- dbo.Proc_InsertSAInvoiceExtension
INSERT INTO [SAInvoiceExtension] ([CreatedBy], [CreatedDate], [EditMode], [IncorrectType], [ModifiedBy], [ModifiedDate], [OrderID], [OrderNo], [PaymentType], [PrintCount], [PrintCountEntertainment], [PrintTempCount], [RefID], [RefDate], [RefNo], [RefType], [SAInvoiceExtensionID], [TableName]) VALUES (@CreatedBy, @CreatedDate, @EditMode, @IncorrectType, @ModifiedBy, @ModifiedDate, @OrderID, @OrderNo, @PaymentType, @PrintCount, @PrintCountEntertainment, @PrintTempCount, @RefID, @RefDate, @RefNo, @RefType, @SAInvoiceExtensionID, @TableName);

-- dbo.Proc_UpdateSAInvoiceExtension
UPDATE [SAInvoiceExtension] SET [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [EditMode] = @EditMode, [IncorrectType] = @IncorrectType, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [OrderID] = @OrderID, [OrderNo] = @OrderNo, [PaymentType] = @PaymentType, [PrintCount] = @PrintCount, [PrintCountEntertainment] = @PrintCountEntertainment, [PrintTempCount] = @PrintTempCount, [RefID] = @RefID, [RefDate] = @RefDate, [RefNo] = @RefNo, [RefType] = @RefType, [TableName] = @TableName WHERE [SAInvoiceExtensionID] = @SAInvoiceExtensionID;

-- dbo.Proc_DeleteSAInvoiceExtension
DELETE FROM [SAInvoiceExtension] WHERE [SAInvoiceExtensionID] = @SAInvoiceExtensionID;

-- dbo.Proc_InsertSAInvoicePayment
INSERT INTO [SAInvoicePayment] ([Amount], [ApplyVoucherType], [ApprovalCode], [BankAccountID], [BankReconside], [BankReconsideDate], [CardID], [CardName], [CardNo], [CreatedBy], [CreatedDate], [CurrencyID], [CustomerID], [CustomerName], [EditMode], [PaymentType], [ExchangeAmount], [ExchangeRate], [ExchangeRateNew], [IsPaymentOrderOnline], [MPOSAmount], [MPOSCode], [MPOSDate], [MPOSPayment], [ModifiedBy], [ModifiedDate], [PaymentName], [RefID], [SAInvoicePaymentID], [SortOrder], [VoucherAllAmount], [VoucherAmount], [VoucherAmountDish], [VoucherAmountDrink], [VoucherCardCode], [VoucherCardID], [VoucherCode], [VoucherDrinkAmount], [VoucherFoodAmount], [VoucherID], [VoucherName], [VoucherQuantity]) VALUES (@Amount, @ApplyVoucherType, @ApprovalCode, @BankAccountID, @BankReconside, @BankReconsideDate, @CardID, @CardName, @CardNo, @CreatedBy, @CreatedDate, @CurrencyID, @CustomerID, @CustomerName, @EditMode, @PaymentType, @ExchangeAmount, @ExchangeRate, @ExchangeRateNew, @IsPaymentOrderOnline, @MPOSAmount, @MPOSCode, @MPOSDate, @MPOSPayment, @ModifiedBy, @ModifiedDate, @PaymentName, @RefID, @SAInvoicePaymentID, @SortOrder, @VoucherAllAmount, @VoucherAmount, @VoucherAmountDish, @VoucherAmountDrink, @VoucherCardCode, @VoucherCardID, @VoucherCode, @VoucherDrinkAmount, @VoucherFoodAmount, @VoucherID, @VoucherName, @VoucherQuantity);

-- dbo.Proc_UpdateSAInvoicePayment
UPDATE [SAInvoicePayment] SET [Amount] = @Amount, [ApplyVoucherType] = @ApplyVoucherType, [ApprovalCode] = @ApprovalCode, [BankAccountID] = @BankAccountID, [BankReconside] = @BankReconside, [BankReconsideDate] = @BankReconsideDate, [CardID] = @CardID, [CardName] = @CardName, [CardNo] = @CardNo, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [CurrencyID] = @CurrencyID, [CustomerID] = @CustomerID, [CustomerName] = @CustomerName, [EditMode] = @EditMode, [PaymentType] = @PaymentType, [ExchangeAmount] = @ExchangeAmount, [ExchangeRate] = @ExchangeRate, [ExchangeRateNew] = @ExchangeRateNew, [IsPaymentOrderOnline] = @IsPaymentOrderOnline, [MPOSAmount] = @MPOSAmount, [MPOSCode] = @MPOSCode, [MPOSDate] = @MPOSDate, [MPOSPayment] = @MPOSPayment, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [PaymentName] = @PaymentName, [RefID] = @RefID, [SortOrder] = @SortOrder, [VoucherAllAmount] = @VoucherAllAmount, [VoucherAmount] = @VoucherAmount, [VoucherAmountDish] = @VoucherAmountDish, [VoucherAmountDrink] = @VoucherAmountDrink, [VoucherCardCode] = @VoucherCardCode, [VoucherCardID] = @VoucherCardID, [VoucherCode] = @VoucherCode, [VoucherDrinkAmount] = @VoucherDrinkAmount, [VoucherFoodAmount] = @VoucherFoodAmount, [VoucherID] = @VoucherID, [VoucherName] = @VoucherName, [VoucherQuantity] = @VoucherQuantity WHERE [SAInvoicePaymentID] = @SAInvoicePaymentID;

-- dbo.Proc_DeleteSAInvoicePayment
DELETE FROM [SAInvoicePayment] WHERE [SAInvoicePaymentID] = @SAInvoicePaymentID;

-- dbo.Proc_InsertSAInvoiceTemporary
INSERT INTO [SAInvoiceTemporary] ([EditMode], [SAInvoiceTemporaryID], [RefDate], [CreatedDate], [CreatedBy], [ModifiedDate], [ModifiedBy], [Times], [InvoiceDetail], [RefID], [RefNo], [ServiceAmount], [VATAmount], [SaleAmount], [DiscountAmount], [TotalAmount], [PromotionAmount], [PromotionItemsAmount], [EmployeeID], [BranchID], [DeliveryAmount], [RemainAmount]) VALUES (@EditMode, @SAInvoiceTemporaryID, @RefDate, @CreatedDate, @CreatedBy, @ModifiedDate, @ModifiedBy, @Times, @InvoiceDetail, @RefID, @RefNo, @ServiceAmount, @VATAmount, @SaleAmount, @DiscountAmount, @TotalAmount, @PromotionAmount, @PromotionItemsAmount, @EmployeeID, @BranchID, @DeliveryAmount, @RemainAmount);

-- dbo.Proc_UpdateSAInvoiceTemporary
UPDATE [SAInvoiceTemporary] SET [EditMode] = @EditMode, [RefDate] = @RefDate, [CreatedDate] = @CreatedDate, [CreatedBy] = @CreatedBy, [ModifiedDate] = @ModifiedDate, [ModifiedBy] = @ModifiedBy, [Times] = @Times, [InvoiceDetail] = @InvoiceDetail, [RefID] = @RefID, [RefNo] = @RefNo, [ServiceAmount] = @ServiceAmount, [VATAmount] = @VATAmount, [SaleAmount] = @SaleAmount, [DiscountAmount] = @DiscountAmount, [TotalAmount] = @TotalAmount, [PromotionAmount] = @PromotionAmount, [PromotionItemsAmount] = @PromotionItemsAmount, [EmployeeID] = @EmployeeID, [BranchID] = @BranchID, [DeliveryAmount] = @DeliveryAmount, [RemainAmount] = @RemainAmount WHERE [SAInvoiceTemporaryID] = @SAInvoiceTemporaryID;

-- dbo.Proc_DeleteSAInvoiceTemporary
DELETE FROM [SAInvoiceTemporary] WHERE [SAInvoiceTemporaryID] = @SAInvoiceTemporaryID;

-- dbo.Proc_InsertSAVATInfo
INSERT INTO [SAVATInfo] ([CreatedBy], [CreatedDate], [EditMode], [VATID], [ModifiedBy], [ModifiedDate], [CalculatingMachinePublishing], [RefID], [RefNo], [TaxCode], [CustomerName], [CompanyName], [Tel], [CompanyAddress], [CompanyAddress2], [Country], [Province], [City], [ZipCode], [Description], [BranchID], [PosTaxRD], [RefType], [IsPublishNow], [EInvoiceNumber], [InvoiceSeries], [InvoiceCode], [TransactionID], [StatusReleaseEInvoice]) VALUES (@CreatedBy, @CreatedDate, @EditMode, @VATID, @ModifiedBy, @ModifiedDate, @CalculatingMachinePublishing, @RefID, @RefNo, @TaxCode, @CustomerName, @CompanyName, @Tel, @CompanyAddress, @CompanyAddress2, @Country, @Province, @City, @ZipCode, @Description, @BranchID, @PosTaxRD, @RefType, @IsPublishNow, @EInvoiceNumber, @InvoiceSeries, @InvoiceCode, @TransactionID, @StatusReleaseEInvoice);

-- dbo.Proc_UpdateSAVATInfo
UPDATE [SAVATInfo] SET [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [EditMode] = @EditMode, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [CalculatingMachinePublishing] = @CalculatingMachinePublishing, [RefID] = @RefID, [RefNo] = @RefNo, [TaxCode] = @TaxCode, [CustomerName] = @CustomerName, [CompanyName] = @CompanyName, [Tel] = @Tel, [CompanyAddress] = @CompanyAddress, [CompanyAddress2] = @CompanyAddress2, [Country] = @Country, [Province] = @Province, [City] = @City, [ZipCode] = @ZipCode, [Description] = @Description, [BranchID] = @BranchID, [PosTaxRD] = @PosTaxRD, [RefType] = @RefType, [IsPublishNow] = @IsPublishNow, [EInvoiceNumber] = @EInvoiceNumber, [InvoiceSeries] = @InvoiceSeries, [InvoiceCode] = @InvoiceCode, [TransactionID] = @TransactionID, [StatusReleaseEInvoice] = @StatusReleaseEInvoice WHERE [VATID] = @VATID;

-- dbo.Proc_DeleteSAVATInfo
DELETE FROM [SAVATInfo] WHERE [VATID] = @VATID;

-- dbo.Proc_InsertSelfOrder
INSERT INTO [SelfOrder] ([CancelReason], [OrderID], [SelfOrderID], [SelfOrderStatus], [TableName], [EditMode]) VALUES (@CancelReason, @OrderID, @SelfOrderID, @SelfOrderStatus, @TableName, @EditMode);

-- dbo.Proc_UpdateSelfOrder
UPDATE [SelfOrder] SET [CancelReason] = @CancelReason, [OrderID] = @OrderID, [SelfOrderStatus] = @SelfOrderStatus, [TableName] = @TableName, [EditMode] = @EditMode WHERE [SelfOrderID] = @SelfOrderID;

-- dbo.Proc_DeleteSelfOrder
DELETE FROM [SelfOrder] WHERE [SelfOrderID] = @SelfOrderID;

-- dbo.Proc_InsertSelfOrderDetail
INSERT INTO [SelfOrderDetail] ([SelfOrderDetailID], [EditMode], [ParentID], [ItemType], [Quantity], [ItemID], [ItemStatus], [ItemName], [OriginalQuantity], [MasterID]) VALUES (@SelfOrderDetailID, @EditMode, @ParentID, @ItemType, @Quantity, @ItemID, @ItemStatus, @ItemName, @OriginalQuantity, @MasterID);

-- dbo.Proc_UpdateSelfOrderDetail
UPDATE [SelfOrderDetail] SET [EditMode] = @EditMode, [ParentID] = @ParentID, [ItemType] = @ItemType, [Quantity] = @Quantity, [ItemID] = @ItemID, [ItemStatus] = @ItemStatus, [ItemName] = @ItemName, [OriginalQuantity] = @OriginalQuantity, [MasterID] = @MasterID WHERE [SelfOrderDetailID] = @SelfOrderDetailID;

-- dbo.Proc_DeleteSelfOrderDetail
DELETE FROM [SelfOrderDetail] WHERE [SelfOrderDetailID] = @SelfOrderDetailID;

-- dbo.Proc_InsertSelfOrderMaster
INSERT INTO [SelfOrderMaster] ([MasterID], [SelfOrderID], [EditMode], [TableName], [NumberOfPeople], [MembershipTel], [OrderTableName], [OrderNo], [IsNewCall], [OrderDate], [MembershipName], [Description], [MembershipID], [CancelReason], [MasterStatus]) VALUES (@MasterID, @SelfOrderID, @EditMode, @TableName, @NumberOfPeople, @MembershipTel, @OrderTableName, @OrderNo, @IsNewCall, @OrderDate, @MembershipName, @Description, @MembershipID, @CancelReason, @MasterStatus);

-- dbo.Proc_UpdateSelfOrderMaster
UPDATE [SelfOrderMaster] SET [SelfOrderID] = @SelfOrderID, [EditMode] = @EditMode, [TableName] = @TableName, [NumberOfPeople] = @NumberOfPeople, [MembershipTel] = @MembershipTel, [OrderTableName] = @OrderTableName, [OrderNo] = @OrderNo, [IsNewCall] = @IsNewCall, [OrderDate] = @OrderDate, [MembershipName] = @MembershipName, [Description] = @Description, [MembershipID] = @MembershipID, [CancelReason] = @CancelReason, [MasterStatus] = @MasterStatus WHERE [MasterID] = @MasterID;

-- dbo.Proc_DeleteSelfOrderMaster
DELETE FROM [SelfOrderMaster] WHERE [MasterID] = @MasterID;

-- dbo.Proc_InsertSendKitchenHistory
INSERT INTO [SendKitchenHistory] ([SendKitchenHistoryID], [CreatedBy], [BranchID], [DescriptionText], [DataContent], [SendKitchenType], [ReprintCount], [SenderName], [CancelName], [SendDate], [SendGroupID], [IsEnumSendKitchenType], [CreatedDate], [SendType], [EditMode], [ResendDate], [KitchenBarID], [ResenderName]) VALUES (@SendKitchenHistoryID, @CreatedBy, @BranchID, @DescriptionText, @DataContent, @SendKitchenType, @ReprintCount, @SenderName, @CancelName, @SendDate, @SendGroupID, @IsEnumSendKitchenType, @CreatedDate, @SendType, @EditMode, @ResendDate, @KitchenBarID, @ResenderName);

-- dbo.Proc_UpdateSendKitchenHistory
UPDATE [SendKitchenHistory] SET [CreatedBy] = @CreatedBy, [BranchID] = @BranchID, [DescriptionText] = @DescriptionText, [DataContent] = @DataContent, [SendKitchenType] = @SendKitchenType, [ReprintCount] = @ReprintCount, [SenderName] = @SenderName, [CancelName] = @CancelName, [SendDate] = @SendDate, [SendGroupID] = @SendGroupID, [IsEnumSendKitchenType] = @IsEnumSendKitchenType, [CreatedDate] = @CreatedDate, [SendType] = @SendType, [EditMode] = @EditMode, [ResendDate] = @ResendDate, [KitchenBarID] = @KitchenBarID, [ResenderName] = @ResenderName WHERE [SendKitchenHistoryID] = @SendKitchenHistoryID;

-- dbo.Proc_DeleteSendKitchenHistory
DELETE FROM [SendKitchenHistory] WHERE [SendKitchenHistoryID] = @SendKitchenHistoryID;

-- dbo.Proc_InsertShiftRecordByCurrency
INSERT INTO [ShiftRecordByCurrency] ([ShiftRecordByCurrencyID], [ShiftRecordID], [CurrencyID], [ExchangeRate], [OpeningCash], [ClosedCash], [PutInCash], [ReceiveInShift], [Income], [Incomebycash], [Unequal], [UnequalDispose], [SAInvoiceAmount], [SAInvoiceCardAmount], [SAInvoicePaymentAmount], [ActualIncome], [CashByCurrency], [IsExamineDetail], [EditMode], [CreatedDate], [CreatedBy], [ModifiedDate], [ModifiedBy]) VALUES (@ShiftRecordByCurrencyID, @ShiftRecordID, @CurrencyID, @ExchangeRate, @OpeningCash, @ClosedCash, @PutInCash, @ReceiveInShift, @Income, @Incomebycash, @Unequal, @UnequalDispose, @SAInvoiceAmount, @SAInvoiceCardAmount, @SAInvoicePaymentAmount, @ActualIncome, @CashByCurrency, @IsExamineDetail, @EditMode, @CreatedDate, @CreatedBy, @ModifiedDate, @ModifiedBy);

-- dbo.Proc_UpdateShiftRecordByCurrency
UPDATE [ShiftRecordByCurrency] SET [ShiftRecordID] = @ShiftRecordID, [CurrencyID] = @CurrencyID, [ExchangeRate] = @ExchangeRate, [OpeningCash] = @OpeningCash, [ClosedCash] = @ClosedCash, [PutInCash] = @PutInCash, [ReceiveInShift] = @ReceiveInShift, [Income] = @Income, [Incomebycash] = @Incomebycash, [Unequal] = @Unequal, [UnequalDispose] = @UnequalDispose, [SAInvoiceAmount] = @SAInvoiceAmount, [SAInvoiceCardAmount] = @SAInvoiceCardAmount, [SAInvoicePaymentAmount] = @SAInvoicePaymentAmount, [ActualIncome] = @ActualIncome, [CashByCurrency] = @CashByCurrency, [IsExamineDetail] = @IsExamineDetail, [EditMode] = @EditMode, [CreatedDate] = @CreatedDate, [CreatedBy] = @CreatedBy, [ModifiedDate] = @ModifiedDate, [ModifiedBy] = @ModifiedBy WHERE [ShiftRecordByCurrencyID] = @ShiftRecordByCurrencyID;

-- dbo.Proc_DeleteShiftRecordByCurrency
DELETE FROM [ShiftRecordByCurrency] WHERE [ShiftRecordByCurrencyID] = @ShiftRecordByCurrencyID;

-- dbo.Proc_InsertShiftRecord
INSERT INTO [ShiftRecord] ([ShiftRecordID], [EmployeeID], [BranchID], [Income], [Incomebycash], [OpeningCash], [ClosedCash], [DebitAmount], [PutInCash], [StartTime], [EndTime], [ShiftID], [CashierID], [HandOverEmployeeName], [Note], [OpenDeviceID], [Unequal], [CloseDeviceID], [UnequalDispose], [HardwareID], [DeviceName], [EditMode], [SAInvoiceAmount], [SAInvoiceCardAmount], [SAInvoiceTransferAmount], [SAInvoiceUsedPointAmount], [SAInvoicePaymentAmount], [SAInvoiceVoucherAmount], [ActualIncome], [SAInvoiceQuantity], [CardQuantity], [VoucherQuantity], [DepositAmount], [DepositCardAmount], [DepositCashAmount], [DepositTransferAmount], [TotalReturnDepositAmount], [ReturnDepositCashAmount], [ReturnDepositTransferAmount], [CustomerReceiptAmount], [CustomerReceiptCashAmount], [CustomerReceiptCardAmount], [DeliveryPromotionAmount], [DeliveryPromotionDebitAmount], [UserID], [DeviceID], [RecordVersion], [IsExamineDetail], [CreatedDate], [CreatedBy], [ModifiedDate], [ModifiedBy]) VALUES (@ShiftRecordID, @EmployeeID, @BranchID, @Income, @Incomebycash, @OpeningCash, @ClosedCash, @DebitAmount, @PutInCash, @StartTime, @EndTime, @ShiftID, @CashierID, @HandOverEmployeeName, @Note, @OpenDeviceID, @Unequal, @CloseDeviceID, @UnequalDispose, @HardwareID, @DeviceName, @EditMode, @SAInvoiceAmount, @SAInvoiceCardAmount, @SAInvoiceTransferAmount, @SAInvoiceUsedPointAmount, @SAInvoicePaymentAmount, @SAInvoiceVoucherAmount, @ActualIncome, @SAInvoiceQuantity, @CardQuantity, @VoucherQuantity, @DepositAmount, @DepositCardAmount, @DepositCashAmount, @DepositTransferAmount, @TotalReturnDepositAmount, @ReturnDepositCashAmount, @ReturnDepositTransferAmount, @CustomerReceiptAmount, @CustomerReceiptCashAmount, @CustomerReceiptCardAmount, @DeliveryPromotionAmount, @DeliveryPromotionDebitAmount, @UserID, @DeviceID, @RecordVersion, @IsExamineDetail, @CreatedDate, @CreatedBy, @ModifiedDate, @ModifiedBy);

-- dbo.Proc_UpdateShiftRecord
UPDATE [ShiftRecord] SET [EmployeeID] = @EmployeeID, [BranchID] = @BranchID, [Income] = @Income, [Incomebycash] = @Incomebycash, [OpeningCash] = @OpeningCash, [ClosedCash] = @ClosedCash, [DebitAmount] = @DebitAmount, [PutInCash] = @PutInCash, [StartTime] = @StartTime, [EndTime] = @EndTime, [ShiftID] = @ShiftID, [CashierID] = @CashierID, [HandOverEmployeeName] = @HandOverEmployeeName, [Note] = @Note, [OpenDeviceID] = @OpenDeviceID, [Unequal] = @Unequal, [CloseDeviceID] = @CloseDeviceID, [UnequalDispose] = @UnequalDispose, [HardwareID] = @HardwareID, [DeviceName] = @DeviceName, [EditMode] = @EditMode, [SAInvoiceAmount] = @SAInvoiceAmount, [SAInvoiceCardAmount] = @SAInvoiceCardAmount, [SAInvoiceTransferAmount] = @SAInvoiceTransferAmount, [SAInvoiceUsedPointAmount] = @SAInvoiceUsedPointAmount, [SAInvoicePaymentAmount] = @SAInvoicePaymentAmount, [SAInvoiceVoucherAmount] = @SAInvoiceVoucherAmount, [ActualIncome] = @ActualIncome, [SAInvoiceQuantity] = @SAInvoiceQuantity, [CardQuantity] = @CardQuantity, [VoucherQuantity] = @VoucherQuantity, [DepositAmount] = @DepositAmount, [DepositCardAmount] = @DepositCardAmount, [DepositCashAmount] = @DepositCashAmount, [DepositTransferAmount] = @DepositTransferAmount, [TotalReturnDepositAmount] = @TotalReturnDepositAmount, [ReturnDepositCashAmount] = @ReturnDepositCashAmount, [ReturnDepositTransferAmount] = @ReturnDepositTransferAmount, [CustomerReceiptAmount] = @CustomerReceiptAmount, [CustomerReceiptCashAmount] = @CustomerReceiptCashAmount, [CustomerReceiptCardAmount] = @CustomerReceiptCardAmount, [DeliveryPromotionAmount] = @DeliveryPromotionAmount, [DeliveryPromotionDebitAmount] = @DeliveryPromotionDebitAmount, [UserID] = @UserID, [DeviceID] = @DeviceID, [RecordVersion] = @RecordVersion, [IsExamineDetail] = @IsExamineDetail, [CreatedDate] = @CreatedDate, [CreatedBy] = @CreatedBy, [ModifiedDate] = @ModifiedDate, [ModifiedBy] = @ModifiedBy WHERE [ShiftRecordID] = @ShiftRecordID;

-- dbo.Proc_DeleteShiftRecord
DELETE FROM [ShiftRecord] WHERE [ShiftRecordID] = @ShiftRecordID;

-- dbo.Proc_InsertShiftRecordDetail
INSERT INTO [ShiftRecordDetail] ([EditMode], [ShiftRecordDetailID], [ShiftRecordID], [CurrencyID], [DenominationID], [Quantity], [DeviceID], [CreatedDate], [CreatedBy], [ModifiedDate], [ModifiedBy]) VALUES (@EditMode, @ShiftRecordDetailID, @ShiftRecordID, @CurrencyID, @DenominationID, @Quantity, @DeviceID, @CreatedDate, @CreatedBy, @ModifiedDate, @ModifiedBy);

-- dbo.Proc_UpdateShiftRecordDetail
UPDATE [ShiftRecordDetail] SET [EditMode] = @EditMode, [ShiftRecordID] = @ShiftRecordID, [CurrencyID] = @CurrencyID, [DenominationID] = @DenominationID, [Quantity] = @Quantity, [DeviceID] = @DeviceID, [CreatedDate] = @CreatedDate, [CreatedBy] = @CreatedBy, [ModifiedDate] = @ModifiedDate, [ModifiedBy] = @ModifiedBy WHERE [ShiftRecordDetailID] = @ShiftRecordDetailID;

-- dbo.Proc_DeleteShiftRecordDetail
DELETE FROM [ShiftRecordDetail] WHERE [ShiftRecordDetailID] = @ShiftRecordDetailID;

-- dbo.Proc_InsertSynchronizeData
INSERT INTO [SynchronizeData] ([SynchronizeID], [TableName], [ObjectID], [Data], [Action], [RefID], [CreatedDate]) VALUES (@SynchronizeID, @TableName, @ObjectID, @Data, @Action, @RefID, @CreatedDate);

-- dbo.Proc_UpdateSynchronizeData
UPDATE [SynchronizeData] SET [TableName] = @TableName, [ObjectID] = @ObjectID, [Data] = @Data, [Action] = @Action, [RefID] = @RefID, [CreatedDate] = @CreatedDate WHERE [SynchronizeID] = @SynchronizeID;

-- dbo.Proc_DeleteSynchronizeData
DELETE FROM [SynchronizeData] WHERE [SynchronizeID] = @SynchronizeID;

-- dbo.Proc_InsertTaxCode
INSERT INTO [TaxCode] ([IsFromSync], [IsGenerate], [TempType], [EditMode], [Address], [TaxCode], [CompanyName], [ModifiedDate], [ModifiedBy], [CreatedDate], [CreatedBy], [TaxCodeID]) VALUES (@IsFromSync, @IsGenerate, @TempType, @EditMode, @Address, @TaxCode, @CompanyName, @ModifiedDate, @ModifiedBy, @CreatedDate, @CreatedBy, @TaxCodeID);

-- dbo.Proc_UpdateTaxCode
UPDATE [TaxCode] SET [IsFromSync] = @IsFromSync, [IsGenerate] = @IsGenerate, [TempType] = @TempType, [EditMode] = @EditMode, [Address] = @Address, [TaxCode] = @TaxCode, [CompanyName] = @CompanyName, [ModifiedDate] = @ModifiedDate, [ModifiedBy] = @ModifiedBy, [CreatedDate] = @CreatedDate, [CreatedBy] = @CreatedBy WHERE [TaxCodeID] = @TaxCodeID;

-- dbo.Proc_DeleteTaxCode
DELETE FROM [TaxCode] WHERE [TaxCodeID] = @TaxCodeID;

-- dbo.Proc_InsertTaxCodeDetail
INSERT INTO [TaxCodeDetail] ([CreatedBy], [TaxCodeDetailID], [TaxCodeID], [TaxCode], [CustomerID], [IsFromSync], [EditMode], [ModifiedBy], [CreatedDate], [ModifiedDate], [IsGenerate]) VALUES (@CreatedBy, @TaxCodeDetailID, @TaxCodeID, @TaxCode, @CustomerID, @IsFromSync, @EditMode, @ModifiedBy, @CreatedDate, @ModifiedDate, @IsGenerate);

-- dbo.Proc_UpdateTaxCodeDetail
UPDATE [TaxCodeDetail] SET [CreatedBy] = @CreatedBy, [TaxCodeID] = @TaxCodeID, [TaxCode] = @TaxCode, [CustomerID] = @CustomerID, [IsFromSync] = @IsFromSync, [EditMode] = @EditMode, [ModifiedBy] = @ModifiedBy, [CreatedDate] = @CreatedDate, [ModifiedDate] = @ModifiedDate, [IsGenerate] = @IsGenerate WHERE [TaxCodeDetailID] = @TaxCodeDetailID;

-- dbo.Proc_DeleteTaxCodeDetail
DELETE FROM [TaxCodeDetail] WHERE [TaxCodeDetailID] = @TaxCodeDetailID;

-- dbo.Proc_InsertTax
INSERT INTO [Tax] ([TaxID], [TaxRate], [Description], [CreatedDate], [CreatedBy], [ModifiedDate], [ModifiedBy]) VALUES (@TaxID, @TaxRate, @Description, @CreatedDate, @CreatedBy, @ModifiedDate, @ModifiedBy);

-- dbo.Proc_UpdateTax
UPDATE [Tax] SET [TaxRate] = @TaxRate, [Description] = @Description, [CreatedDate] = @CreatedDate, [CreatedBy] = @CreatedBy, [ModifiedDate] = @ModifiedDate, [ModifiedBy] = @ModifiedBy WHERE [TaxID] = @TaxID;

-- dbo.Proc_DeleteTax
DELETE FROM [Tax] WHERE [TaxID] = @TaxID;

-- dbo.Proc_InsertTimeSlot
INSERT INTO [TimeSlot] ([TimeSlotID], [BranchID], [TimeSlotName], [StartTime], [StartTimeAsInt], [EndTime], [EndTimeAsInt], [Monday], [Tuesday], [Wednesday], [Thursday], [Friday], [Saturday], [Sunday], [Inactive], [IsSystem]) VALUES (@TimeSlotID, @BranchID, @TimeSlotName, @StartTime, @StartTimeAsInt, @EndTime, @EndTimeAsInt, @Monday, @Tuesday, @Wednesday, @Thursday, @Friday, @Saturday, @Sunday, @Inactive, @IsSystem);

-- dbo.Proc_UpdateTimeSlot
UPDATE [TimeSlot] SET [BranchID] = @BranchID, [TimeSlotName] = @TimeSlotName, [StartTime] = @StartTime, [StartTimeAsInt] = @StartTimeAsInt, [EndTime] = @EndTime, [EndTimeAsInt] = @EndTimeAsInt, [Monday] = @Monday, [Tuesday] = @Tuesday, [Wednesday] = @Wednesday, [Thursday] = @Thursday, [Friday] = @Friday, [Saturday] = @Saturday, [Sunday] = @Sunday, [Inactive] = @Inactive, [IsSystem] = @IsSystem WHERE [TimeSlotID] = @TimeSlotID;

-- dbo.Proc_DeleteTimeSlot
DELETE FROM [TimeSlot] WHERE [TimeSlotID] = @TimeSlotID;

-- dbo.Proc_InsertUnit
INSERT INTO [Unit] ([UnitID], [UnitName], [Description], [Inactive]) VALUES (@UnitID, @UnitName, @Description, @Inactive);

-- dbo.Proc_UpdateUnit
UPDATE [Unit] SET [UnitName] = @UnitName, [Description] = @Description, [Inactive] = @Inactive WHERE [UnitID] = @UnitID;

-- dbo.Proc_DeleteUnit
DELETE FROM [Unit] WHERE [UnitID] = @UnitID;

-- dbo.Proc_InsertVoucherCard
INSERT INTO [VoucherCard] ([VoucherCardID], [BranchID], [VoucherCardCode], [VoucherDate], [CustomerName], [CustomerID], [VoucherCreator], [VoucherCreatorID], [PurchaseDate], [MoneyAmount], [EmployeeName], [EmployeeID], [RemainAmount], [VoucherCardAmount], [ExpiredDate], [ActiveStatus], [Inactive], [CreatedBy], [CreatedDate], [ModifiedBy], [ModifiedDate], [EditMode]) VALUES (@VoucherCardID, @BranchID, @VoucherCardCode, @VoucherDate, @CustomerName, @CustomerID, @VoucherCreator, @VoucherCreatorID, @PurchaseDate, @MoneyAmount, @EmployeeName, @EmployeeID, @RemainAmount, @VoucherCardAmount, @ExpiredDate, @ActiveStatus, @Inactive, @CreatedBy, @CreatedDate, @ModifiedBy, @ModifiedDate, @EditMode);

-- dbo.Proc_UpdateVoucherCard
UPDATE [VoucherCard] SET [BranchID] = @BranchID, [VoucherCardCode] = @VoucherCardCode, [VoucherDate] = @VoucherDate, [CustomerName] = @CustomerName, [CustomerID] = @CustomerID, [VoucherCreator] = @VoucherCreator, [VoucherCreatorID] = @VoucherCreatorID, [PurchaseDate] = @PurchaseDate, [MoneyAmount] = @MoneyAmount, [EmployeeName] = @EmployeeName, [EmployeeID] = @EmployeeID, [RemainAmount] = @RemainAmount, [VoucherCardAmount] = @VoucherCardAmount, [ExpiredDate] = @ExpiredDate, [ActiveStatus] = @ActiveStatus, [Inactive] = @Inactive, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [EditMode] = @EditMode WHERE [VoucherCardID] = @VoucherCardID;

-- dbo.Proc_DeleteVoucherCard
DELETE FROM [VoucherCard] WHERE [VoucherCardID] = @VoucherCardID;

-- dbo.Proc_InsertVoucherCardDetail
INSERT INTO [VoucherCardDetail] ([VoucherCardDetailID], [VoucherCardID], [VoucherCardCode], [RefID], [RefNo], [UsedDate], [CustomerName], [CustomerID], [EmployeeName], [EmployeeID], [PaymentStatus], [UsedAmount], [UsedStatus], [CreatedBy], [CreatedDate], [ModifiedBy], [ModifiedDate], [EditMode]) VALUES (@VoucherCardDetailID, @VoucherCardID, @VoucherCardCode, @RefID, @RefNo, @UsedDate, @CustomerName, @CustomerID, @EmployeeName, @EmployeeID, @PaymentStatus, @UsedAmount, @UsedStatus, @CreatedBy, @CreatedDate, @ModifiedBy, @ModifiedDate, @EditMode);

-- dbo.Proc_UpdateVoucherCardDetail
UPDATE [VoucherCardDetail] SET [VoucherCardID] = @VoucherCardID, [VoucherCardCode] = @VoucherCardCode, [RefID] = @RefID, [RefNo] = @RefNo, [UsedDate] = @UsedDate, [CustomerName] = @CustomerName, [CustomerID] = @CustomerID, [EmployeeName] = @EmployeeName, [EmployeeID] = @EmployeeID, [PaymentStatus] = @PaymentStatus, [UsedAmount] = @UsedAmount, [UsedStatus] = @UsedStatus, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [EditMode] = @EditMode WHERE [VoucherCardDetailID] = @VoucherCardDetailID;

-- dbo.Proc_DeleteVoucherCardDetail
DELETE FROM [VoucherCardDetail] WHERE [VoucherCardDetailID] = @VoucherCardDetailID;

-- dbo.Proc_InsertVoucher
INSERT INTO [Voucher] ([VoucherID], [PublisherName], [Description], [VoucherName], [EditVersion], [CreatedBy], [CreatedDate], [ModifiedBy], [ModifiedDate], [Inactive]) VALUES (@VoucherID, @PublisherName, @Description, @VoucherName, @EditVersion, @CreatedBy, @CreatedDate, @ModifiedBy, @ModifiedDate, @Inactive);

-- dbo.Proc_UpdateVoucher
UPDATE [Voucher] SET [PublisherName] = @PublisherName, [Description] = @Description, [VoucherName] = @VoucherName, [EditVersion] = @EditVersion, [CreatedBy] = @CreatedBy, [CreatedDate] = @CreatedDate, [ModifiedBy] = @ModifiedBy, [ModifiedDate] = @ModifiedDate, [Inactive] = @Inactive WHERE [VoucherID] = @VoucherID;

-- dbo.Proc_DeleteVoucher
DELETE FROM [Voucher] WHERE [VoucherID] = @VoucherID;

-- dbo.Proc_InsertWeighItem
INSERT INTO [WeighItem] ([WeighItemID], [BranchID], [ReprintID], [DeviceID], [TableName], [InventoryItemID], [UnitName], [QuantityRequest], [Quantity], [Note], [Status], [OrderID], [OrderDetailID], [OrderNo], [CreatedDate], [EditMode], [ModifiedDate], [InventoryItemName]) VALUES (@WeighItemID, @BranchID, @ReprintID, @DeviceID, @TableName, @InventoryItemID, @UnitName, @QuantityRequest, @Quantity, @Note, @Status, @OrderID, @OrderDetailID, @OrderNo, @CreatedDate, @EditMode, @ModifiedDate, @InventoryItemName);

-- dbo.Proc_UpdateWeighItem
UPDATE [WeighItem] SET [BranchID] = @BranchID, [ReprintID] = @ReprintID, [DeviceID] = @DeviceID, [TableName] = @TableName, [InventoryItemID] = @InventoryItemID, [UnitName] = @UnitName, [QuantityRequest] = @QuantityRequest, [Quantity] = @Quantity, [Note] = @Note, [Status] = @Status, [OrderID] = @OrderID, [OrderDetailID] = @OrderDetailID, [OrderNo] = @OrderNo, [CreatedDate] = @CreatedDate, [EditMode] = @EditMode, [ModifiedDate] = @ModifiedDate, [InventoryItemName] = @InventoryItemName WHERE [WeighItemID] = @WeighItemID;

-- dbo.Proc_DeleteWeighItem
DELETE FROM [WeighItem] WHERE [WeighItemID] = @WeighItemID;

-- dbo.Proc_GetOrderByOrderID
SELECT * FROM [Order] WHERE OrderID = @OrderID;

-- dbo.Proc_GetOrderForPaymentByOrderID
SELECT * FROM [Order] WHERE OrderID = @OrderID;

-- dbo.Proc_GetOrderForLogAuditingByOrderID
SELECT * FROM [Order] WHERE OrderID = @OrderID;

-- dbo.Proc_GetOrderByOrderIDForPrintProcessOrCancelled
SELECT * FROM [Order] WHERE OrderID = @OrderID;

-- dbo.Proc_GetOrderByOrderOnlineID
SELECT * FROM [Order] WHERE OrderOnlineID = @OrderOnlineID ORDER BY CreatedDate DESC;

-- dbo.Proc_GetOrderByFoodOrderDeliveryID
SELECT * FROM [Order] WHERE FoodOrderDeliveryID = @FoodOrderDeliveryID ORDER BY CreatedDate DESC;

-- dbo.Proc_GetOrderStatusByOrderID
SELECT OrderStatus FROM [Order] WHERE OrderID = @OrderID;

-- dbo.Proc_GetAllOrderForLayoutCardByStatus
SELECT * FROM [Order] WHERE BranchID = @BranchID AND OrderStatus = @OrderStatus AND OrderType = 1 ORDER BY OrderDate;

-- dbo.Proc_GetAllOrderForLayoutCardByWaitPayment
SELECT * FROM [Order] WHERE BranchID = @BranchID AND OrderStatus IN (1, 2, 3) ORDER BY OrderDate;

-- dbo.Proc_GetAllOrderForLayoutCardByOrderType
SELECT * FROM [Order] WHERE BranchID = @BranchID AND OrderType = @OrderType AND OrderStatus IN (1, 2, 3, 8, 9, 10, 11) ORDER BY OrderDate;

-- dbo.Proc_GetAllOrderForQuickService
SELECT * FROM [Order] WHERE BranchID = @BranchID AND OrderStatus IN (1, 2, 3) ORDER BY OrderDate DESC;

-- dbo.Proc_GetAllOrderNotPayment
SELECT * FROM [Order] WHERE BranchID = @BranchID AND OrderStatus IN (1, 2, 3, 9, 10, 11) ORDER BY OrderDate;

-- dbo.Proc_GetAllOrderNotPaidFromGrab
SELECT * FROM [Order] WHERE BranchID = @BranchID AND IFNULL(FoodOrderDeliveryID, '') <> '' AND OrderStatus NOT IN (4, 5);

-- dbo.Proc_GetAllOrderOnlineConfirmed
SELECT * FROM [Order] WHERE BranchID = @BranchID AND IFNULL(OrderOnlineID, '') <> '' AND OrderStatus NOT IN (4, 5) ORDER BY OrderDate DESC;

-- dbo.Proc_GetListOrderForSelfBooking
SELECT DISTINCT O.* FROM [Order] O INNER JOIN DinningTableReference D ON D.RefID = O.OrderID WHERE instr(@ListID, ',' || D.MapObjectID || ',') > 0 AND O.OrderStatus NOT IN (4, 5) ORDER BY O.OrderDate;

-- dbo.Proc_GetListOrderAndBookingByMapObjectForOrderMap
SELECT O.* FROM [Order] O INNER JOIN DinningTableReference D ON D.RefID = O.OrderID WHERE D.MapObjectID = @MapObjectID AND O.OrderStatus NOT IN (4, 5) ORDER BY O.OrderDate;

-- dbo.Proc_SelectOrderByOrderIDList
SELECT * FROM [Order] WHERE instr(@ListID, ',' || OrderID || ',') > 0;

-- dbo.Proc_GetAllOrderChanged
SELECT * FROM [Order] WHERE IsChangeInforOrder = 1 AND ModifiedDate >= @FromDate AND ModifiedDate <= @ToDate;

-- dbo.Proc_SelectBookingByBookingIDList
SELECT * FROM Booking WHERE instr(@ListID, ',' || BookingID || ',') > 0;

-- dbo.Proc_GetAllBookingChanged
SELECT * FROM Booking WHERE IsChangeInforOrder = 1 AND ModifiedDate >= @FromDate AND ModifiedDate <= @ToDate;

-- dbo.Proc_GetBookingByBookingIDForPrintProcessOrCancelled
SELECT * FROM Booking WHERE BookingID = @BookingID;

-- dbo.Proc_GetCountOrderNotHandOver
SELECT COUNT(*) FROM [Order] WHERE BranchID = @BranchID AND OrderStatus IN (1, 2, 3);

-- dbo.Proc_GetCountByOrderListTypeForCashier
SELECT 1 AS Type, COUNT(*) AS Count FROM [Order] WHERE BranchID = @BranchID AND OrderStatus IN (1, 2, 3) AND (@EmployeeID = '' OR EmployeeID = @EmployeeID)
UNION ALL SELECT 2, COUNT(*) FROM [Order] WHERE BranchID = @BranchID AND OrderType = 2 AND OrderStatus IN (1, 2, 3, 8, 9, 10, 11) AND (@EmployeeID = '' OR EmployeeID = @EmployeeID)
UNION ALL SELECT 3, COUNT(*) FROM [Order] WHERE BranchID = @BranchID AND OrderType = 3 AND OrderStatus IN (1, 2, 3, 8, 9, 10, 11) AND (@EmployeeID = '' OR EmployeeID = @EmployeeID)
UNION ALL SELECT 4, COUNT(*) FROM Booking WHERE BranchID = @BranchID AND BookingStatus = 1 AND (@EmployeeID = '' OR EmployeeID = @EmployeeID);

-- dbo.Proc_GetCountByOrderListType
SELECT 1 AS Type, COUNT(*) AS Count FROM [Order] WHERE BranchID = @BranchID AND OrderType = 1 AND OrderStatus IN (1, 2) AND (@EmployeeID = '' OR EmployeeID = @EmployeeID)
UNION ALL SELECT 2, COUNT(*) FROM [Order] WHERE BranchID = @BranchID AND OrderStatus = 3 AND (@EmployeeID = '' OR EmployeeID = @EmployeeID)
UNION ALL SELECT 3, COUNT(*) FROM [Order] WHERE BranchID = @BranchID AND @ShowDelivery = 1 AND OrderType = 2 AND OrderStatus IN (1, 2, 3, 8) AND (@EmployeeID = '' OR EmployeeID = @EmployeeID)
UNION ALL SELECT 4, COUNT(*) FROM [Order] WHERE BranchID = @BranchID AND @ShowDelivery = 1 AND OrderType = 3 AND OrderStatus IN (1, 2, 3, 8, 9, 10, 11) AND (@EmployeeID = '' OR EmployeeID = @EmployeeID)
UNION ALL SELECT 5, COUNT(*) FROM Booking WHERE BranchID = @BranchID AND BookingStatus IN (1, 2) AND (@EmployeeID = '' OR EmployeeID = @EmployeeID);

-- dbo.Proc_SelectListOrderOnlineIsProcessing
SELECT group_concat(OrderOnlineID, ',') FROM [Order] WHERE instr(@ListID, ',' || OrderOnlineID || ',') > 0 AND OrderStatus NOT IN (4, 5);

-- dbo.Proc_CheckOrderHaveSAInvoicePaid
SELECT COUNT(*) FROM SAInvoice WHERE OrderID = @OrderID AND PaymentStatus = 1;

-- dbo.Proc_CountKitchenAndBar
SELECT COUNT(*) FROM Kitchen WHERE BranchID = @BranchID AND IFNULL(Inactive, 0) = 0;

-- dbo.Proc_GetTableNameIsServing
SELECT group_concat(D.DinningTableName, ', ') FROM DinningTableReference D INNER JOIN [Order] O ON O.OrderID = D.RefID WHERE IFNULL(D.DinningTableID, '') <> '' AND instr(@ListID, D.DinningTableID) > 0 AND instr(IFNULL(@OrderID, ''), O.OrderID) = 0 AND O.OrderStatus IN (1, 2, 3);

-- dbo.Proc_GetOrderExtensionByOrderID
SELECT * FROM OrderExtension WHERE OrderID = @OrderID;

-- dbo.Proc_GetOrderDetailByOrderID
SELECT *, ItemID AS InventoryItemID, ItemName AS InventoryItemName, IFNULL(Price, UnitPrice) AS Price FROM OrderDetail WHERE OrderID = @OrderID ORDER BY SortOrder;

-- dbo.Proc_GetOrderDetailForLogAuditingByOrderID
SELECT * FROM OrderDetail WHERE OrderID = @OrderID ORDER BY SortOrder;

-- dbo.Proc_GetOrderDetailForPaymentByOrderID
SELECT *, ItemID AS InventoryItemID FROM OrderDetail WHERE OrderID = @OrderID AND OrderDetailStatus <> 6 ORDER BY SortOrder;

-- dbo.Proc_GetOrderDetailIsKitchenBarByOrderID
SELECT * FROM OrderDetail WHERE OrderID = @OrderID AND OrderDetailStatus IN (2, 3, 4, 5) ORDER BY SortOrder;

-- dbo.Proc_GetOrderDetailIsAdditionZeroPriceByOrderID
SELECT * FROM OrderDetail WHERE OrderID = @OrderID AND IFNULL(InventoryItemAdditionID, '') <> '' AND IFNULL(UnitPrice, 0) = 0 AND OrderDetailStatus <> 6;

-- dbo.Proc_GetOrderDetailListForSendKitchenBar
SELECT * FROM OrderDetail WHERE OrderID = @OrderID AND OrderDetailStatus = 1 ORDER BY SortOrder;

-- dbo.Proc_GetOrderDetailByOrderIDForPrintReturnOrderMultiKitchen
SELECT D.*, I.KitchenID AS InventoryItemKitchenID, I.ListKitchenID AS ListKitchenID FROM OrderDetail D LEFT JOIN InventoryItem I ON I.InventoryItemID = D.ItemID WHERE D.OrderID = @OrderID AND IFNULL(D.PrintCheckOrderCount, 0) > 0 AND IFNULL(D.PrintCheckOrderStatus, 0) = 0 AND D.OrderDetailStatus <> 6 ORDER BY D.SortOrder;

-- dbo.Proc_GetOrderDetailByOrderIDForPrintProcessOrCancelled
SELECT D.*, I.KitchenID AS InventoryItemKitchenID FROM OrderDetail D LEFT JOIN InventoryItem I ON I.InventoryItemID = D.ItemID WHERE D.OrderID = @OrderID AND D.OrderDetailStatus IN (2, 3, 6) AND IFNULL(D.PrintStatus, 0) = 0 AND (IFNULL(D.PrintKitchenBarID, '') <> '' OR IFNULL(I.KitchenID, '') <> '') ORDER BY D.SortOrder;

-- dbo.Proc_GetOrderDetailByOrderIDForPrintProcessOrCancelledMultiKitchen
SELECT D.*, I.KitchenID AS InventoryItemKitchenID, I.ListKitchenID AS ListKitchenID FROM OrderDetail D LEFT JOIN InventoryItem I ON I.InventoryItemID = D.ItemID WHERE D.OrderID = @OrderID AND D.OrderDetailStatus IN (2, 3, 6) AND IFNULL(D.PrintStatus, 0) = 0 AND (IFNULL(D.PrintKitchenBarID, '') <> '' OR IFNULL(D.OtherPrintKitchenBarID, '') <> '' OR IFNULL(D.ChildPrintKitchenBarID, '') <> '' OR IFNULL(I.KitchenID, '') <> '' OR IFNULL(I.ListKitchenID, '') <> '') ORDER BY D.SortOrder;

-- dbo.Proc_GetOrderDetailByOrderIDForPrintLabelQuickService
SELECT * FROM OrderDetail WHERE OrderID = @OrderID AND OrderDetailStatus <> 6 ORDER BY SortOrder;

-- dbo.Proc_GetOrderDetailByOrderIDForPrintLabelMultiKitchenQuickService
SELECT * FROM OrderDetail WHERE OrderID = @OrderID AND OrderDetailStatus <> 6 ORDER BY SortOrder;

-- dbo.Proc_GetOrderDetailByOrderIDWhenCancelOrder
SELECT * FROM OrderDetail WHERE OrderID = @OrderID AND OrderDetailStatus IN (2, 3, 4, 5, 6) AND IFNULL(PrintKitchenBarID, '') <> '' ORDER BY SortOrder;

-- dbo.Proc_GetOrderDetailByOrderIDWhenCancelOrderMultiKitchen
SELECT D.*, I.KitchenID AS InventoryItemKitchenID, I.ListKitchenID AS ListKitchenID FROM OrderDetail D LEFT JOIN InventoryItem I ON I.InventoryItemID = D.ItemID WHERE D.OrderID = @OrderID AND D.OrderDetailStatus IN (2, 3, 4, 5, 6) AND (IFNULL(D.PrintKitchenBarID, '') <> '' OR IFNULL(D.OtherPrintKitchenBarID, '') <> '' OR IFNULL(D.ChildPrintKitchenBarID, '') <> '' OR IFNULL(I.KitchenID, '') <> '' OR IFNULL(I.ListKitchenID, '') <> '') ORDER BY D.SortOrder;

-- dbo.Proc_GetBookingDetailByBookingIDForPrintProcessOrCancelled
SELECT *, BookingID AS OrderID, BookingDetailID AS OrderDetailID, BookingDetailStatus AS OrderDetailStatus FROM BookingDetail WHERE BookingID = @BookingID AND BookingDetailStatus IN (2, 3, 6) AND IFNULL(PrintKitchenBarID, '') <> '' ORDER BY SortOrder;

-- dbo.Proc_GetBookingDetailByBookingIDForPrintProcessOrCancelledMultiKitchen
SELECT D.*, D.BookingID AS OrderID, D.BookingDetailID AS OrderDetailID, D.BookingDetailStatus AS OrderDetailStatus FROM BookingDetail D LEFT JOIN InventoryItem I ON I.InventoryItemID = D.ItemID WHERE D.BookingID = @BookingID AND D.BookingDetailStatus IN (2, 3, 6) AND IFNULL(D.PrintStatus, 0) = 0 AND (IFNULL(D.PrintKitchenBarID, '') <> '' OR IFNULL(D.OtherPrintKitchenBarID, '') <> '' OR IFNULL(I.KitchenID, '') <> '' OR IFNULL(I.ListKitchenID, '') <> '') ORDER BY D.SortOrder;

-- dbo.Proc_GetOrderDetailAndChildByOrderDetailID
SELECT * FROM OrderDetail WHERE OrderDetailID = @OrderDetailID OR ParentID = @OrderDetailID ORDER BY SortOrder;

-- dbo.Proc_GetOrderDetailAndChildByOrderDetailIDForPrint
SELECT * FROM OrderDetail WHERE (OrderDetailID = @OrderDetailID OR ParentID = @OrderDetailID) AND IFNULL(PrintKitchenBarID, '') <> '' ORDER BY SortOrder;

-- dbo.Proc_GetOrderDetailAndChildByOrderDetailIDForPrintMultiKitchen
SELECT * FROM OrderDetail WHERE (OrderDetailID = @OrderDetailID OR ParentID = @OrderDetailID) AND (IFNULL(PrintKitchenBarID, '') <> '' OR IFNULL(OtherPrintKitchenBarID, '') <> '' OR IFNULL(ChildPrintKitchenBarID, '') <> '') ORDER BY SortOrder;

-- dbo.Proc_GetOrderDetailByOrderDetailID
SELECT * FROM OrderDetail WHERE OrderDetailID = @OrderDetailID;

-- dbo.Proc_GetOrderDetailByParentID
SELECT * FROM OrderDetail WHERE ParentID = @ParentID ORDER BY SortOrder;

-- dbo.Proc_GetChildOrderDetailNotServed
SELECT * FROM OrderDetail WHERE ParentID = @ParentID AND OrderDetailStatus NOT IN (5, 6);

-- dbo.Proc_GetChildBookingDetailNotServed
SELECT * FROM BookingDetail WHERE ParentID = @ParentID AND BookingDetailStatus NOT IN (5, 6);

-- dbo.Proc_GetBookingDetailListForSendKitchenBar
SELECT * FROM BookingDetail WHERE BookingID = @BookingID AND BookingDetailStatus = 1 ORDER BY SortOrder;

-- dbo.Proc_GetOrderDetailReturned
-- The cooked lines waiting to be served, each with its order's type, table, number and customer, which the Serve rows name.
SELECT D.*, O.OrderType, O.TableName, O.OrderNo, O.CustomerName FROM OrderDetail D INNER JOIN [Order] O ON O.OrderID = D.OrderID WHERE O.BranchID = @BranchID AND D.OrderDetailStatus = 4 AND O.OrderStatus NOT IN (4, 5) ORDER BY D.ModifiedDate;

-- dbo.Proc_GetRecipesItemsByOrderIDForPrint
SELECT * FROM OrderDetail WHERE OrderID = @OrderID AND InventoryItemType = 6 AND OrderDetailStatus <> 6 ORDER BY SortOrder;

-- dbo.Proc_GetListOrderDetailFromListID
SELECT D.* FROM OrderDetail D INNER JOIN [Order] O ON O.OrderID = D.OrderID WHERE O.BranchID = @BranchID AND instr(@ListID, ',' || D.OrderDetailID || ',') > 0;

-- dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemID
SELECT InventoryItemID AS ItemID, KitchenID AS InventoryItemKitchenID, CourseType, InventoryItemMenuCategoryID, InventoryItemNameForKitchen FROM InventoryItem WHERE instr(@ListID, ',' || InventoryItemID || ',') > 0;

-- dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemIDMultiKitchen
SELECT InventoryItemID AS ItemID, KitchenID AS InventoryItemKitchenID, ListKitchenID, CourseType, InventoryItemMenuCategoryID, InventoryItemNameForKitchen FROM InventoryItem WHERE instr(@ListID, ',' || InventoryItemID || ',') > 0;

-- dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemAdditionID
SELECT InventoryItemAdditionID, CASE WHEN IFNULL(InventoryItemCategoryAdditionID, '') <> '' THEN 1 ELSE 0 END AS IsMenu FROM InventoryItemAddition WHERE instr(@ListID, ',' || InventoryItemAdditionID || ',') > 0;

-- dbo.Proc_GetMaxSortOrderByOrderID
SELECT IFNULL(MAX(SortOrder), 0) FROM OrderDetail WHERE OrderID = @OrderID;

-- dbo.Proc_GetDinningTableReferenceByOrderID
SELECT * FROM DinningTableReference WHERE RefID = @RefID;

-- dbo.Proc_GetEmployeeByEmployeeID
SELECT * FROM Employee WHERE EmployeeID = @EmployeeID;

-- dbo.Proc_GetInventoryItemMaterialByInventoryItemID
SELECT * FROM InventoryItemMaterial WHERE InventoryItemID = @InventoryItemID;

-- dbo.Proc_GetInventoryItemTypeByItemID
SELECT InventoryItemType FROM InventoryItem WHERE InventoryItemID = @InventoryItemID;

-- dbo.Proc_GetCommonPickListByType
SELECT * FROM CommonPickList WHERE PickListType = @PickListType ORDER BY PickListName;

-- dbo.Proc_GetAllPrinterHub
SELECT * FROM PrinterHub WHERE BranchID = @BranchID;

-- dbo.Proc_GetAllAreaService
SELECT * FROM AreaService WHERE BranchID = @BranchID ORDER BY AreaServiceName;

-- dbo.Proc_GetAllKitchenAllArea
SELECT * FROM Kitchen WHERE BranchID = @BranchID AND IFNULL(Inactive, 0) = 0 ORDER BY KitchenName;

-- dbo.Proc_GetAllKitchenByAreaServiceID
SELECT * FROM Kitchen WHERE (AreaServiceID = @AreaServiceID OR IFNULL(AreaServiceID, '') IN ('', '00000000-0000-0000-0000-000000000000')) AND IFNULL(Inactive, 0) = 0 ORDER BY KitchenName;

-- dbo.Proc_GetAllCustomer
SELECT * FROM Customer ORDER BY CustomerName;

-- dbo.Proc_GetReprintHistory
SELECT * FROM ReprintHistory WHERE SendDate >= @FromDate AND SendDate <= @ToDate ORDER BY SendDate DESC;

-- dbo.Proc_SelectReprintHistoryBySendGroupID
SELECT * FROM ReprintHistory WHERE SendGroupID = @SendGroupID ORDER BY SendDate;

-- dbo.Proc_GetRePrintKitchenBarUnSend
-- The period's orders (an open one whatever its day, as the tables read them) and bookings not yet sent: a row
-- with a blank RefDetailID for a document whose details changed (IsChangeInforOrder), one row per line not sent
-- (status 1) with its RefDetailID.
SELECT * FROM (
SELECT O.OrderID AS RefID, '' AS RefDetailID, '' AS ItemName, 0 AS SortOrder, 1 AS Type, O.TableName, O.OrderNo AS RefNo, O.CustomerName, O.EmployeeID, O.ModifiedDate AS SendDate, O.OrderDate AS RefDate, O.OrderStatus, 0 AS BookingStatus, O.OrderType FROM [Order] O WHERE IFNULL(O.IsChangeInforOrder, 0) = 1 AND O.OrderStatus IN (1, 2, 3) AND (O.OrderDate >= @FromDate OR O.OrderStatus IN (1, 2)) AND O.OrderDate <= @ToDate
UNION ALL SELECT O.OrderID, D.OrderDetailID, D.ItemName, D.SortOrder, 1, O.TableName, O.OrderNo, O.CustomerName, O.EmployeeID, IFNULL(D.ModifiedDate, D.CreatedDate), O.OrderDate, O.OrderStatus, 0, O.OrderType FROM OrderDetail D INNER JOIN [Order] O ON O.OrderID = D.OrderID WHERE D.OrderDetailStatus = 1 AND O.OrderStatus IN (1, 2, 3) AND (O.OrderDate >= @FromDate OR O.OrderStatus IN (1, 2)) AND O.OrderDate <= @ToDate
UNION ALL SELECT B.BookingID, '', '', 0, 2, B.TableName, B.BookingNo, B.CustomerName, B.EmployeeID, B.ModifiedDate, B.BookingDate, 0, B.BookingStatus, 4 FROM Booking B WHERE IFNULL(B.IsChangeInforOrder, 0) = 1 AND B.BookingStatus = 1 AND B.BookingDate >= @FromDate AND B.BookingDate <= @ToDate
UNION ALL SELECT B.BookingID, D.BookingDetailID, D.ItemName, D.SortOrder, 2, B.TableName, B.BookingNo, B.CustomerName, B.EmployeeID, IFNULL(D.ModifiedDate, D.CreatedDate), B.BookingDate, 0, B.BookingStatus, 4 FROM BookingDetail D INNER JOIN Booking B ON B.BookingID = D.BookingID WHERE D.BookingDetailStatus = 1 AND B.BookingStatus = 1 AND B.BookingDate >= @FromDate AND B.BookingDate <= @ToDate
) WHERE (@EmployeeID = '' OR EmployeeID = @EmployeeID) ORDER BY RefDate, RefID, SortOrder;

-- dbo.Proc_GetSendKitchenHistory
SELECT * FROM SendKitchenHistory WHERE SendDate >= @FromDate AND SendDate <= @ToDate ORDER BY SendDate DESC;

-- dbo.Proc_GetRemindKitchenListHistory
SELECT * FROM SendKitchenHistory WHERE SendKitchenType = 4 AND SendDate >= @FromDate AND SendDate <= @ToDate ORDER BY SendDate DESC;

-- dbo.Proc_GetOrderHistoryForSendKitchenBar
SELECT * FROM OrderHistory WHERE IFNULL(IsDisplay, 1) = 1 AND HistoryDate >= @FromDate AND HistoryDate <= @ToDate ORDER BY HistoryDate DESC;

-- dbo.Proc_GetOrderHistoryByOrderIDList
SELECT * FROM OrderHistory WHERE instr(@ListID, ',' || RefID || ',') > 0 ORDER BY HistoryDate;

-- dbo.Proc_GetAutoIDByRefType
SELECT * FROM AutoID WHERE HardwareID = @HardwareID AND RefType = @RefType AND BranchID = @BranchID;

-- dbo.Proc_GetInventoryItemSalePriceByAreaID
SELECT * FROM InventoryItemSalePriceByArea WHERE AreaID = @AreaID;

-- dbo.Proc_UpdateOrderDetailAfterPrintWhenCancelOrder
UPDATE OrderDetail SET PrintStatus = 1 WHERE OrderID = @OrderID AND OrderDetailStatus IN (2, 3, 6);

-- dbo.Proc_UpdateUsedCount(@ListID, @UsedDate)
UPDATE InventoryItem SET UsedCount = IFNULL(UsedCount, 0) + 1, ModifiedDate = @UsedDate WHERE instr(@ListID, ',' || InventoryItemID || ',') > 0;

-- dbo.Proc_DeleteSAInvoiceTemporaryByOrderID
DELETE FROM SAInvoiceTemporary WHERE RefID IN (SELECT RefID FROM SAInvoice WHERE OrderID = @OrderID);

-- dbo.Proc_InsertCancelOrderSend
INSERT INTO SaveOrderSend (OrderID, OrderNo, TableName, BranchID, SendDate) VALUES (@OrderID, @OrderNo, @TableName, @BranchID, datetime('now'));

-- dbo.Proc_UpdateSynchronizeDataByObjectID
UPDATE SynchronizeData SET Data = @Data, Action = @Action, RefID = @RefID WHERE ObjectID = @ObjectID AND TableName = @TableName;

-- dbo.Proc_CheckAccessTimeByEmployeeID
SELECT * FROM AccessTime WHERE EmployeeID = @EmployeeID;

-- dbo.Proc_GetAccessTimeByUserID
SELECT * FROM AccessTime WHERE EmployeeID = @EmployeeID;

-- dbo.Proc_GetAccessTimeUnavailable
SELECT * FROM AccessTime WHERE EmployeeID = @EmployeeID;

-- dbo.Proc_GetAllDBOption
SELECT * FROM DBOption WHERE IFNULL(BranchID, '') = '' OR BranchID = @BranchID ORDER BY IFNULL(BranchID, '');

-- dbo.Proc_GetAllDBOptionByOptionID
SELECT * FROM DBOption WHERE instr(' ' || @ListKey, ' ' || OptionID || ' ,') > 0 AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) ORDER BY IFNULL(BranchID, '');

-- dbo.Proc_GetDBOptionByOptionID
SELECT * FROM DBOption WHERE OptionID = @OptionID AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) ORDER BY IFNULL(BranchID, '') DESC;

-- dbo.Proc_GetDBOptionByOptionIDNotBranch
SELECT * FROM DBOption WHERE OptionID = @OptionID AND (IFNULL(UserID, '') = '' OR UserID = @UserID) ORDER BY IFNULL(UserID, '') DESC;

-- dbo.Proc_GetDBOptionForSendKitchenArea
SELECT * FROM DBOption WHERE OptionID IN ('SendOrderByArea', 'KitchenID', 'BarID') AND (IFNULL(UserID, '') = '' OR UserID = @UserID) AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID);

-- dbo.Proc_GetDbOptionRetaurantTypeIsQuickService
SELECT * FROM DBOption WHERE OptionID = 'RestaurantType' AND OptionValue IN ('3', '4') AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID);

-- dbo.Proc_SelectHasEnableNotifyNetworkState
SELECT * FROM DBOption WHERE OptionID = 'HasEnableNotifyNetworkState' AND (IFNULL(UserID, '') = '' OR UserID = @UserID) ORDER BY IFNULL(UserID, '') DESC;

-- dbo.Proc_SelectHasNotifyOnlyMeWhenReturnFoodOption
SELECT * FROM DBOption WHERE OptionID = 'HasNotifyOnlyMeWhenReturnFood' AND (IFNULL(UserID, '') = '' OR UserID = @UserID) ORDER BY IFNULL(UserID, '') DESC;

-- dbo.Proc_GetAllEmployeeForOrderHandover
SELECT E.* FROM Employee E WHERE E.EmployeeID <> @UserID AND EXISTS (SELECT 1 FROM MSC_UserJoinRole R WHERE R.UserID = E.UserID AND (IFNULL(R.BranchID, '') = '' OR R.BranchID = @BranchID)) ORDER BY E.FullName;

-- dbo.Proc_GetAllEmployeeActiveHasRoleManager(@KeySearch)
SELECT E.* FROM Employee E WHERE EXISTS (SELECT 1 FROM MSC_UserJoinRole R WHERE R.UserID = E.UserID AND R.RoleID IN ('1', '2', '3', '4', '12')) AND (IFNULL(@KeySearch, '') = '' OR lower(E.FullName) LIKE '%' || @KeySearch || '%' OR lower(E.EmployeeCode) LIKE '%' || @KeySearch || '%') ORDER BY E.FullName;

-- dbo.Proc_GetEmployeeList
SELECT * FROM Employee ORDER BY FullName;

-- dbo.Proc_GetEmployeesByListID
SELECT * FROM Employee WHERE EmployeeID = @EmployeeID;

-- dbo.Proc_SelectOrderByListID
SELECT * FROM [Order] WHERE instr(@ListID, OrderID || '@') > 0;

-- dbo.Proc_SelectBookingByListID
SELECT * FROM Booking WHERE instr(@ListID, BookingID || '@') > 0;

-- dbo.Proc_UpdateEmployeeOfOrderByListOrderID
UPDATE [Order] SET EmployeeID = @EmployeeID, EmployeeName = @EmployeeName WHERE instr(@ListID, OrderID || '@') > 0;

-- dbo.Proc_UpdateEmployeeOfBookingByListOrderID(@EmployeeID, @EmployeeName, @ListID)
UPDATE Booking SET EmployeeID = @EmployeeID WHERE instr(@ListID, BookingID || '@') > 0;

-- dbo.Proc_UserJoinRoleByUserID
SELECT * FROM MSC_UserJoinRole WHERE UserID = @UserID;

-- dbo.Proc_GetAllArea
SELECT * FROM Area WHERE IFNULL(BranchID, '') = '' OR BranchID = @BranchID ORDER BY MISACode;

-- dbo.Proc_GetAllCancelReason(@OrderDetailID)
SELECT * FROM CancelReason ORDER BY CancelReasonName;

-- dbo.Proc_GetAllMapObjectByAreaID
SELECT * FROM MapObject WHERE AreaID = @AreaID;

-- dbo.Proc_GetAllMapObjectIsTable
SELECT M.*, A.AreaName AS AreaName FROM MapObject M LEFT JOIN Area A ON A.AreaID = M.AreaID WHERE M.MapObjectType = 1 ORDER BY A.MISACode, M.MapObjectName;

-- dbo.Proc_GetListOrderAllRestaurantForSplitOrder(@StartDate)
SELECT * FROM [Order] WHERE OrderStatus IN (1, 2, 3) AND OrderType = 1 AND (OrderDate >= @StartDate OR OrderStatus IN (1, 2)) ORDER BY OrderDate;

-- dbo.Proc_GetListOrderAndBookingByAreaIDForOrderMap(@IsPrintViaPC, @AreaID, @StartDate)
SELECT O.* FROM [Order] O WHERE O.OrderStatus IN (1, 2, 3) AND EXISTS (SELECT 1 FROM DinningTableReference D INNER JOIN MapObject M ON M.MapObjectID = D.MapObjectID WHERE D.RefID = O.OrderID AND M.AreaID = @AreaID) ORDER BY O.OrderDate;

-- dbo.Proc_GetListOrderAndBookingForMergeOrder(@StartDate)
SELECT * FROM [Order] WHERE OrderStatus IN (1, 2, 3) AND OrderType = 1 AND (OrderDate >= @StartDate OR OrderStatus IN (1, 2)) ORDER BY OrderDate;

-- dbo.Proc_GetListOrderForMergeOrderByAreaID(@AreaID, @StartDate)
SELECT O.* FROM [Order] O WHERE O.OrderStatus IN (1, 2, 3) AND O.OrderType = 1 AND (O.OrderDate >= @StartDate OR O.OrderStatus IN (1, 2)) AND EXISTS (SELECT 1 FROM DinningTableReference D INNER JOIN MapObject M ON M.MapObjectID = D.MapObjectID WHERE D.RefID = O.OrderID AND M.AreaID = @AreaID) ORDER BY O.OrderDate;

-- dbo.Proc_GetNumBookingWithoutArrangedTable
SELECT COUNT(*) FROM Booking WHERE BookingStatus = 1 AND IFNULL(IsArrangedTable, 0) = 0;

-- dbo.Proc_GetNumInServiceWithoutArrangedTable
SELECT COUNT(*) FROM [Order] O WHERE O.OrderStatus IN (1, 2, 3) AND O.OrderType = 1 AND NOT EXISTS (SELECT 1 FROM DinningTableReference D WHERE D.RefID = O.OrderID);

-- dbo.Proc_GetTableStatusForCalculateArea(@StartDate)
SELECT M.MapObjectID AS TableID, M.MapObjectID, M.AreaID, A.MISACode, M.Capacity, CASE WHEN EXISTS (SELECT 1 FROM DinningTableReference D INNER JOIN [Order] O ON O.OrderID = D.RefID WHERE D.MapObjectID = M.MapObjectID AND O.OrderStatus IN (1, 2, 3)) THEN 1 WHEN EXISTS (SELECT 1 FROM DinningTableReference D INNER JOIN Booking B ON B.BookingID = D.RefID WHERE D.MapObjectID = M.MapObjectID AND B.BookingStatus = 1 AND B.BookingDate >= @StartDate) THEN 3 ELSE 2 END AS Status, M.Capacity AS NumChairAvailable FROM MapObject M LEFT JOIN Area A ON A.AreaID = M.AreaID WHERE M.MapObjectType = 1;

-- dbo.Proc_GetTableStatusForCalculateMapObjectAllRestaurant(@StartDate)
SELECT M.MapObjectID AS TableID, M.MapObjectID, M.AreaID, A.MISACode, M.Capacity, CASE WHEN EXISTS (SELECT 1 FROM DinningTableReference D INNER JOIN [Order] O ON O.OrderID = D.RefID WHERE D.MapObjectID = M.MapObjectID AND O.OrderStatus IN (1, 2, 3)) THEN 1 WHEN EXISTS (SELECT 1 FROM DinningTableReference D INNER JOIN Booking B ON B.BookingID = D.RefID WHERE D.MapObjectID = M.MapObjectID AND B.BookingStatus = 1 AND B.BookingDate >= @StartDate) THEN 3 ELSE 2 END AS Status, M.Capacity AS NumChairAvailable FROM MapObject M LEFT JOIN Area A ON A.AreaID = M.AreaID WHERE M.MapObjectType = 1;

-- dbo.Proc_GetTableStatusForCalculateMapObjectByAreaID(@StartDate, @AreaID)
SELECT M.MapObjectID AS TableID, M.MapObjectID, M.AreaID, M.Capacity, CASE WHEN EXISTS (SELECT 1 FROM DinningTableReference D INNER JOIN [Order] O ON O.OrderID = D.RefID WHERE D.MapObjectID = M.MapObjectID AND O.OrderStatus IN (1, 2, 3)) THEN 1 WHEN EXISTS (SELECT 1 FROM DinningTableReference D INNER JOIN Booking B ON B.BookingID = D.RefID WHERE D.MapObjectID = M.MapObjectID AND B.BookingStatus = 1 AND B.BookingDate >= @StartDate) THEN 3 ELSE 2 END AS Status, M.Capacity AS NumChairAvailable FROM MapObject M WHERE M.MapObjectType = 1 AND M.AreaID = @AreaID;

-- dbo.Proc_GetTableStatusForBookingCalculateMapObject(@ExpectAt, @EndDate, @BookingID)
SELECT M.MapObjectID AS TableID, M.MapObjectID, M.AreaID, A.MISACode, M.Capacity, CASE WHEN EXISTS (SELECT 1 FROM DinningTableReference D INNER JOIN Booking B ON B.BookingID = D.RefID WHERE D.MapObjectID = M.MapObjectID AND B.BookingStatus = 1 AND B.BookingID <> IFNULL(@BookingID, '') AND B.FromTime < @EndDate AND IFNULL(B.ToTime, B.FromTime) >= @ExpectAt) THEN 3 ELSE 2 END AS Status, M.Capacity AS NumChairAvailable FROM MapObject M LEFT JOIN Area A ON A.AreaID = M.AreaID WHERE M.MapObjectType = 1;

-- dbo.Proc_GetTableStatusForBookingCalculateMapObjectByAreaID(@AreaID, @ExpectAt, @EndDate, @BookingID)
SELECT M.MapObjectID AS TableID, M.MapObjectID, M.AreaID, M.Capacity, CASE WHEN EXISTS (SELECT 1 FROM DinningTableReference D INNER JOIN Booking B ON B.BookingID = D.RefID WHERE D.MapObjectID = M.MapObjectID AND B.BookingStatus = 1 AND B.BookingID <> IFNULL(@BookingID, '') AND B.FromTime < @EndDate AND IFNULL(B.ToTime, B.FromTime) >= @ExpectAt) THEN 3 ELSE 2 END AS Status, M.Capacity AS NumChairAvailable FROM MapObject M WHERE M.MapObjectType = 1 AND M.AreaID = @AreaID;

-- dbo.Proc_GetAllInventoryItemCategory
SELECT * FROM InventoryItemCategory WHERE IFNULL(IsInactive, 0) = 0 ORDER BY ItemCategoryName;

-- dbo.Proc_SelectAllInventoryItemCategory
SELECT * FROM InventoryItemCategory ORDER BY ItemCategoryName;

-- dbo.Proc_GetAllParentInventoryItemCategory
SELECT * FROM InventoryItemCategory WHERE IFNULL(ParentID, '') = '' AND IFNULL(IsInactive, 0) = 0 ORDER BY ItemCategoryName;

-- dbo.Proc_SelectInventoryItemCategory_ByID
SELECT * FROM InventoryItemCategory WHERE InventoryItemCategoryID = @InventoryItemCategoryID;

-- dbo.Proc_GetAllInventoryItemCategoryForMenu
SELECT InventoryItemCategoryID AS ID, ItemCategoryName AS Name, ItemCategoryCode AS MISACode, CategoryType, IsInactive, CASE WHEN IFNULL(ParentID, '') = '' THEN 0 ELSE 1 END AS IsChild FROM InventoryItemCategory WHERE IFNULL(IsInactive, 0) = 0 AND EXISTS (SELECT 1 FROM InventoryItem I WHERE I.InventoryItemCategoryID = InventoryItemCategory.InventoryItemCategoryID AND IFNULL(I.Inactive, 0) = 0) ORDER BY ItemCategoryName;

-- dbo.Proc_GetAllOrderMenuCategory
SELECT InventoryItemCategoryID AS ID, ItemCategoryName AS Name, ItemCategoryCode AS MISACode, CategoryType, IsInactive, CASE WHEN IFNULL(ParentID, '') = '' THEN 0 ELSE 1 END AS IsChild FROM InventoryItemCategory WHERE IFNULL(IsInactive, 0) = 0 ORDER BY ItemCategoryName;

-- dbo.Proc_GetAllParentOrderMenuCategory
SELECT InventoryItemCategoryID AS ID, ItemCategoryName AS Name, ItemCategoryCode AS MISACode, CategoryType, IsInactive, 0 AS IsChild FROM InventoryItemCategory WHERE IFNULL(ParentID, '') = '' AND IFNULL(IsInactive, 0) = 0 ORDER BY ItemCategoryName;

-- dbo.Proc_GetAllOrderMenuCategoryWithChildCategory
SELECT C.InventoryItemCategoryID AS ID, C.ItemCategoryName AS Name, C.ItemCategoryCode AS MISACode, C.CategoryType, C.IsInactive, CASE WHEN IFNULL(C.ParentID, '') = '' THEN 0 ELSE 1 END AS IsChild, (SELECT group_concat(K.InventoryItemCategoryID, ',') FROM InventoryItemCategory K WHERE K.ParentID = C.InventoryItemCategoryID AND IFNULL(K.IsInactive, 0) = 0) AS ListChildId FROM InventoryItemCategory C WHERE IFNULL(C.IsInactive, 0) = 0 ORDER BY C.ItemCategoryCode;

-- dbo.Proc_GetAllOrderMenuCategoryWithChildCategoryAndInActive
SELECT C.InventoryItemCategoryID AS ID, C.ItemCategoryName AS Name, C.ItemCategoryCode AS MISACode, C.CategoryType, C.IsInactive, CASE WHEN IFNULL(C.ParentID, '') = '' THEN 0 ELSE 1 END AS IsChild, (SELECT group_concat(K.InventoryItemCategoryID, ',') FROM InventoryItemCategory K WHERE K.ParentID = C.InventoryItemCategoryID) AS ListChildId FROM InventoryItemCategory C ORDER BY C.ItemCategoryCode;

-- dbo.Proc_DeleteNotificationForBookingDeliveryFiveFood
DELETE FROM Notification WHERE NotificationType IN (20, 21);

-- dbo.Proc_DeleteNotificationForOrderOnline
DELETE FROM Notification WHERE NotificationType IN (22, 23);

-- dbo.Proc_DeleteNotificationForSelfBooking
DELETE FROM Notification WHERE NotificationType = 26;

-- dbo.Proc_DeleteNotificationInventoryItemOutOfStockByID
DELETE FROM Notification WHERE ObjectID = @ObjectID AND NotificationType = 3;

-- dbo.Proc_DeleteNotificationOrderPaidOrCancel
DELETE FROM Notification WHERE ObjectID = @ObjectID;

-- dbo.Proc_DeleteNotificationlByObjectID
DELETE FROM Notification WHERE ObjectID = @ObjectID;

-- dbo.Proc_GetNotificationByISMACID
SELECT * FROM Notification WHERE ISMACID = @ISMACID;

-- dbo.Proc_GetListNotificationForWeighingStaff
SELECT * FROM Notification WHERE NotificationType IN (15, 16, 17, 18, 19) ORDER BY CreatedDate DESC;

-- dbo.Proc_GetNumberNotificationForWeighingStaff
SELECT COUNT(*) FROM Notification WHERE NotificationType IN (15, 16, 17, 18, 19) AND IFNULL(Status, 0) = 0;

-- dbo.Proc_GetListNotificationReceived
SELECT * FROM Notification WHERE IFNULL(Status, 0) = 1 ORDER BY CreatedDate DESC;

-- dbo.Proc_GetListNotificationShowMaster(@IsAllRole, @IsAdminOnTab)
SELECT * FROM Notification ORDER BY CreatedDate DESC;

-- dbo.Proc_GetNumberNewNotification(@IsAllRole, @IsAdminOnTab)
SELECT COUNT(*) FROM Notification WHERE IFNULL(Status, 0) = 0;

-- dbo.Proc_GetOrderInfor5FoodNotificationByOrderID
SELECT * FROM OrderExtension WHERE OrderID = @OrderID;

-- dbo.Proc_GetInfo5FoodNotificationByInvoiceRefID
SELECT * FROM SAInvoiceExtension WHERE RefID = @RefID;

-- dbo.Proc_GetAllListBooking(@IsIncludeAllStatus)
SELECT * FROM Booking WHERE (@IsIncludeAllStatus = '1' OR BookingStatus = 1) ORDER BY BookingDate, FromTime;

-- dbo.Proc_GetBADepositByDepositRefID
SELECT * FROM BADeposit WHERE RefID IN (SELECT DepositRefID FROM Booking WHERE BookingID = @BookingID);

-- dbo.Proc_GetBADepositDetailByRefID
SELECT D.* FROM BADepositDetail D WHERE D.RefID IN (SELECT DepositRefID FROM Booking WHERE BookingID = @BookingID);

-- dbo.Proc_GetCAReceiptByDepositRefID
SELECT * FROM CAReceipt WHERE RefID IN (SELECT DepositRefID FROM Booking WHERE BookingID = @BookingID);

-- dbo.Proc_GetCAReceiptDetailByRefID
SELECT D.* FROM CAReceiptDetail D WHERE D.RefID IN (SELECT DepositRefID FROM Booking WHERE BookingID = @BookingID);

-- dbo.Proc_GetBookingByBookingID
SELECT * FROM Booking WHERE BookingID = @BookingID;

-- dbo.Proc_GetBookingDetailAndChildByBookingDetailID
SELECT * FROM BookingDetail WHERE BookingDetailID = @BookingDetailID OR ParentID = @BookingDetailID ORDER BY SortOrder;

-- dbo.Proc_GetBookingDetailByBookingDetailID
SELECT * FROM BookingDetail WHERE BookingDetailID = @BookingDetailID;

-- dbo.Proc_GetBookingDetailByBookingID
SELECT * FROM BookingDetail WHERE BookingID = @BookingID ORDER BY SortOrder;

-- dbo.Proc_GetOrderDetailByBookingID
SELECT *, BookingID AS OrderID, BookingDetailID AS OrderDetailID, BookingDetailStatus AS OrderDetailStatus FROM BookingDetail WHERE BookingID = @BookingID ORDER BY SortOrder;

-- dbo.Proc_GetBookingDetailByParentID
SELECT * FROM BookingDetail WHERE ParentID = @ParentID ORDER BY SortOrder;

-- dbo.Proc_GetBookingDetailIsKitchenBarByOrderID
SELECT * FROM BookingDetail WHERE BookingID = @BookingID AND BookingDetailStatus IN (2, 3, 4, 5) ORDER BY SortOrder;

-- dbo.Proc_GetOrderDetailByBookingIDForReceiveTable
SELECT *, BookingID AS OrderID, BookingDetailID AS OrderDetailID, BookingDetailStatus AS OrderDetailStatus FROM BookingDetail WHERE BookingID = @BookingID AND BookingDetailStatus <> 6 ORDER BY SortOrder;

-- dbo.Proc_GetListBookingByDate
SELECT * FROM Booking WHERE BranchID = @BranchID AND date(BookingDate) = date(@BookingDate) ORDER BY FromTime;

-- dbo.Proc_GetListBookingCustomerToDo(@BranchID)
SELECT * FROM Booking WHERE BranchID = @BranchID AND date(BookingDate) = date('now', 'localtime') AND BookingStatus = 1 ORDER BY FromTime;

-- dbo.Proc_GetListBookingNotArrangedTable
SELECT * FROM Booking WHERE BranchID = @BranchID AND BookingStatus = 1 AND IFNULL(IsArrangedTable, 0) = 0 ORDER BY BookingDate, FromTime;

-- dbo.Proc_IsHaveLeastBookingDetailSent
SELECT CASE WHEN EXISTS (SELECT 1 FROM BookingDetail WHERE BookingID = @BookingID AND BookingDetailStatus IN (2, 3, 4, 5)) THEN 1 ELSE 0 END;

-- dbo.Proc_UpdateBookingDetailAfterPrintWhenCancelOrder
UPDATE BookingDetail SET PrintStatus = 1 WHERE BookingID = @BookingID AND BookingDetailStatus IN (2, 3, 6);

-- dbo.Proc_CheckExitInventoryItemCode
SELECT COUNT(*) FROM InventoryItem WHERE InventoryItemCode = @InventoryItemCode;

-- dbo.CheckExistsSAInvoiceByOrderID
SELECT COUNT(*) FROM SAInvoice WHERE OrderID = @OrderID;

-- dbo.Proc_CheckExitUnit
SELECT COUNT(*) FROM InventoryItem WHERE UnitID = @UnitID;

-- dbo.Proc_GetAllInventoryItemByMenuCategoryID
SELECT * FROM InventoryItem WHERE InventoryItemMenuCategoryID = @MenuCategoryID AND IFNULL(Inactive, 0) = 0 ORDER BY SortOrder, InventoryItemName;

-- dbo.Proc_GetAllInventoryItemByMenuCategoryIDForMenu
SELECT * FROM InventoryItem WHERE instr(',' || REPLACE(@ListID, char(59), ',') || ',', ',' || IFNULL(InventoryItemCategoryID, '') || ',') > 0 AND IFNULL(Inactive, 0) = 0 AND IFNULL(HideInMenu, 0) = 0 ORDER BY SortOrder, InventoryItemName;

-- dbo.Proc_GetAllInventoryItemForMenu(@IsActive)
SELECT *, EXISTS (SELECT 1 FROM InventoryItemOutOfStock O WHERE O.InventoryItemID = InventoryItem.InventoryItemID) AS IsOutOfStock FROM InventoryItem WHERE IFNULL(Inactive, 0) = 0 AND IFNULL(HideInMenu, 0) = 0 AND InventoryItemType <> 8 ORDER BY SortOrder, InventoryItemName;

-- dbo.Proc_GetAllInventoryItemForMenuMobile
SELECT * FROM InventoryItem WHERE (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) AND IFNULL(Inactive, 0) = 0 AND IFNULL(HideInMenu, 0) = 0 AND InventoryItemType <> 8 ORDER BY SortOrder, InventoryItemName;

-- dbo.Proc_GetAllInventoryItemForOrder
SELECT *, EXISTS (SELECT 1 FROM InventoryItemOutOfStock O WHERE O.InventoryItemID = InventoryItem.InventoryItemID) AS IsOutOfStock FROM InventoryItem WHERE (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) AND IFNULL(Inactive, 0) = 0 AND InventoryItemType <> 8 ORDER BY SortOrder, InventoryItemName;

-- dbo.Proc_GetAllInventoryItemForOrderLimit20
SELECT * FROM InventoryItem WHERE (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) AND IFNULL(Inactive, 0) = 0 AND InventoryItemType <> 8 ORDER BY IFNULL(UsedCount, 0) DESC, SortOrder LIMIT 20;

-- dbo.Proc_GetAllInventoryItemForOrderMenuBook(@BranchID, @MenuBookID)
SELECT *, EXISTS (SELECT 1 FROM InventoryItemOutOfStock O WHERE O.InventoryItemID = InventoryItem.InventoryItemID) AS IsOutOfStock FROM InventoryItem WHERE (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) AND IFNULL(Inactive, 0) = 0 AND InventoryItemType <> 8 ORDER BY SortOrder, InventoryItemName;

-- dbo.Proc_GetAllInventoryItemHideInMenuAndActive
SELECT * FROM InventoryItem WHERE IFNULL(HideInMenu, 0) = 1 AND IFNULL(Inactive, 0) = 0 ORDER BY InventoryItemName;

-- dbo.Proc_GetAllInventoryItemInactive
SELECT * FROM InventoryItem WHERE IFNULL(Inactive, 0) = 1 ORDER BY InventoryItemName;

-- dbo.Proc_GetAllInventoryItemIsMaterial
SELECT * FROM InventoryItem WHERE InventoryItemType = 8 AND IFNULL(Inactive, 0) = 0 ORDER BY InventoryItemName;

-- dbo.Proc_GetAllKitchen
SELECT * FROM Kitchen WHERE (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) AND IFNULL(Inactive, 0) = 0 ORDER BY KitchenName;

-- dbo.Proc_GetAllKitchenForSendKitchenArea
SELECT * FROM Kitchen WHERE (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) AND IFNULL(Inactive, 0) = 0 ORDER BY KitchenType, KitchenName;

-- dbo.Proc_GetAllUnit
SELECT * FROM Unit ORDER BY UnitName;

-- dbo.Proc_GetDateTimeStart(@BranchID)
SELECT OptionValue FROM DBOption WHERE OptionID = 'StartTime' AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) ORDER BY IFNULL(BranchID, '') DESC LIMIT 1;

-- dbo.Proc_GetInventoryItemByID
SELECT * FROM InventoryItem WHERE InventoryItemID = @InventoryItemID;

-- dbo.Proc_GetInventoryItemByIDMultiKitchen
SELECT * FROM InventoryItem WHERE InventoryItemID = @InventoryItemID;

-- dbo.Proc_GetInventoryItemListByItemID
SELECT * FROM InventoryItem WHERE instr(',' || REPLACE(@ListID, char(59), ',') || ',', ',' || InventoryItemID || ',') > 0;

-- dbo.Proc_GetTaxRateByItemIDList
SELECT InventoryItemID, TaxRate, TakeAwayTaxRate, ServeAtRestaurantTaxRate, DeliveryTaxRate, IsSameTaxRate FROM InventoryItem WHERE instr('_' || @ListID, '_' || InventoryItemID || '_') > 0;

-- dbo.Proc_GetInventoryItemOutOfStockByInventoryItemID
SELECT * FROM InventoryItemOutOfStock WHERE InventoryItemID = @InventoryItemID;

-- dbo.Proc_GetKitchenAndAreaByListKitchenID
SELECT * FROM Kitchen WHERE instr(',' || REPLACE(@ListID, char(59), ',') || ',', ',' || KitchenID || ',') > 0;

-- dbo.Proc_GetKitchenAndAreaListByInventoryItemID
SELECT K.AreaServiceID, K.AreaServiceName, K.BranchID, K.ColorCode, K.Description, K.Inactive, K.KitchenDevice, K.KitchenID, K.KitchenName, K.KitchenType, K.PrintStampTime, I.InventoryItemID FROM Kitchen K INNER JOIN InventoryItem I ON instr(',' || REPLACE(IFNULL(I.ListKitchenID, I.KitchenID), char(59), ',') || ',', ',' || K.KitchenID || ',') > 0 WHERE instr(char(59) || REPLACE(@InventoryItemID, '_', char(59)) || char(59), char(59) || I.InventoryItemID || char(59)) > 0;

-- dbo.Proc_GetKitchenListByInventoryItemID
SELECT K.* FROM Kitchen K INNER JOIN InventoryItem I ON instr(',' || REPLACE(IFNULL(I.ListKitchenID, I.KitchenID), char(59), ',') || ',', ',' || K.KitchenID || ',') > 0 WHERE instr(char(59) || @InventoryItemID || char(59), char(59) || I.InventoryItemID || char(59)) > 0;

-- dbo.Proc_GetListKitchenByItemID
SELECT K.KitchenID, K.KitchenName, K.KitchenType, K.AreaServiceID, I.InventoryItemID FROM Kitchen K INNER JOIN InventoryItem I ON instr(',' || REPLACE(IFNULL(I.ListKitchenID, I.KitchenID), char(59), ',') || ',', ',' || K.KitchenID || ',') > 0 WHERE I.InventoryItemID = @InventoryItemID;

-- dbo.Proc_GetKitchenByKitchenID
SELECT * FROM Kitchen WHERE KitchenID = @KitchenID;

-- dbo.Proc_SelectKitchen_ByID
SELECT * FROM Kitchen WHERE KitchenID = @KitchenID;

-- dbo.Proc_SelectAllTax
SELECT * FROM Tax ORDER BY TaxRate;

-- dbo.Proc_SelectUnitByInventoryItemID
SELECT U.* FROM Unit U INNER JOIN InventoryItem I ON I.UnitID = U.UnitID WHERE I.InventoryItemID = @InventoryItemID;

-- dbo.Proc_CheckOrderOrBookingIsPrinted
SELECT COUNT(*) FROM OrderHistory WHERE RefID = @RefID AND IFNULL(IsPrint, 0) = 1;

-- dbo.Proc_DeleteOrderHistoryByMaxEndTime
DELETE FROM OrderHistory WHERE HistoryDate < @EndTime;

-- dbo.Proc_TimerToDeleteOrderHistory
DELETE FROM OrderHistory WHERE HistoryDate < @StartTime AND RefID NOT IN (SELECT OrderID FROM [Order] WHERE OrderStatus IN (1, 2, 3)) AND RefID NOT IN (SELECT BookingID FROM Booking WHERE BookingStatus = 1);

-- dbo.Proc_GetAllChildBetweenTwoOrderHistory(@StartHistoryID, @EndHistoryID, @ParentItemID)
SELECT H.* FROM OrderHistory H WHERE H.ParentID = @ParentItemID AND H.HistoryDate > (SELECT HistoryDate FROM OrderHistory WHERE OrderHistoryID = @StartHistoryID) AND H.HistoryDate <= (SELECT HistoryDate FROM OrderHistory WHERE OrderHistoryID = @EndHistoryID) ORDER BY H.HistoryDate;

-- dbo.Proc_GetAllChildOrderHistoryByOrderHistoryID
SELECT * FROM OrderHistory WHERE ParentID = @OrderHistoryID ORDER BY HistoryDate;

-- dbo.Proc_GetAllOrderMergeTranferHistoryByRefID
SELECT * FROM OrderHistory WHERE RefID = @RefID AND ActionType IN (2, 3) ORDER BY HistoryDate;

-- dbo.Proc_GetOldOrderHistoryByRefID
SELECT * FROM OrderHistory WHERE RefID = @RefID AND HistoryDate < @EndTime ORDER BY HistoryDate DESC LIMIT 1;

-- dbo.Proc_GetOrderHistoryByOrderHistoryID
SELECT * FROM OrderHistory WHERE OrderHistoryID = @OrderHistoryID;

-- dbo.Proc_GetOrderHistoryByRefID
SELECT * FROM OrderHistory WHERE RefID = @RefID ORDER BY HistoryDate DESC LIMIT 1;

-- dbo.Proc_GetOrderHistoryIsExchangeItemOrMergeOrder
SELECT * FROM OrderHistory WHERE ParentID = @HistoryID AND ActionType IN (2, 3) ORDER BY HistoryDate;

-- dbo.Proc_GetOrderHistoryParentIsExchangeItemOrMergeOrder
SELECT P.* FROM OrderHistory P INNER JOIN OrderHistory H ON H.ParentID = P.OrderHistoryID WHERE H.OrderHistoryID = @HistoryID AND P.ActionType IN (2, 3);

-- dbo.Proc_GetPrintDataCacheByObjectID
SELECT * FROM PrintDataCache WHERE ObjectID = @ObjectID ORDER BY CreatedDate DESC;

-- dbo.Proc_GetTwoOrderHistoryByRefIDForNotPrint
SELECT * FROM OrderHistory WHERE RefID = @RefID ORDER BY HistoryDate DESC LIMIT 2;

-- dbo.Proc_GetTwoOrderHistoryByRefIDForPrinted
SELECT * FROM OrderHistory WHERE RefID = @RefID AND IFNULL(IsPrint, 0) = 1 ORDER BY HistoryDate DESC LIMIT 2;

-- dbo.Proc_UpdateIsPrintOfOrderHistoryByRefID
UPDATE OrderHistory SET IsPrint = 1 WHERE RefID = @RefID;

-- dbo.Proc_GetCounttPromotionInDay
SELECT COUNT(*) FROM Promotion WHERE IFNULL(InActive, 0) = 0 AND date(FromDate) <= date('now', 'localtime') AND (ToDate IS NULL OR date(ToDate) >= date('now', 'localtime'));

-- dbo.Proc_GetListPromotionByBranchID
SELECT * FROM Promotion WHERE IFNULL(InActive, 0) = 0 ORDER BY Priority, PromotionName;

-- dbo.Proc_GetListPromotionDetailByListPromotion(@ListPromotionID, @IsAllItem)
-- Every caller passes "1" as @IsAllItem: all the item rows of the listed promotions. The list is
-- split on ',', ';' or '_' (getListMyPromotions joins the IDs with '_').
SELECT * FROM PromotionDetailByItem WHERE instr(',' || REPLACE(REPLACE(@ListPromotionID, char(59), ','), '_', ',') || ',', ',' || PromotionID || ',') > 0 ORDER BY SortOrder;

-- dbo.Proc_GetPromotionBranchApplyByPromotionAndBranchID
SELECT * FROM PromotionBranchApply WHERE PromotionID = @PromotionID AND BranchID = @BranchID;

-- dbo.Proc_GetPromotionDetailByItemByPromotionID(@PromotionID, @ListItemID)
SELECT * FROM PromotionDetailByItem WHERE PromotionID = @PromotionID AND (IFNULL(@ListItemID, '') = '' OR instr(',' || REPLACE(@ListItemID, char(59), ',') || ',', ',' || InventoryItemID || ',') > 0) ORDER BY SortOrder;

-- dbo.Proc_GetPromotionForPayment(@CurrentDate, @CurrentTime, @DayOfWeek)
SELECT * FROM Promotion WHERE IFNULL(InActive, 0) = 0 AND date(FromDate) <= date(@CurrentDate) AND (ToDate IS NULL OR date(ToDate) >= date(@CurrentDate)) AND (IFNULL(IsApplyForSpecialSchedule, 0) = 0 OR ((FromTimeAsInt IS NULL OR FromTimeAsInt <= CAST(@CurrentTime AS INTEGER)) AND (ToTimeAsInt IS NULL OR ToTimeAsInt >= CAST(@CurrentTime AS INTEGER)) AND CASE CAST(@DayOfWeek AS INTEGER) WHEN 1 THEN Sunday WHEN 2 THEN Monday WHEN 3 THEN Tuesday WHEN 4 THEN Wednesday WHEN 5 THEN Thursday WHEN 6 THEN Friday ELSE Saturday END = 1)) ORDER BY Priority;

-- dbo.Proc_GetPromotionForSAInvoiceByRefDate
SELECT * FROM Promotion WHERE date(FromDate) <= date(@RefDate) AND (ToDate IS NULL OR date(ToDate) >= date(@RefDate)) ORDER BY Priority;

-- dbo.Proc_GetPromotionQuantityConditionByPromotionID
SELECT * FROM PromotionQuantityCondition WHERE PromotionID = @PromotionID;

-- dbo.Proc_SelectPromotionDetailByItem_ByPromotionID
SELECT * FROM PromotionDetailByItem WHERE PromotionID = @PromotionID ORDER BY SortOrder;

-- dbo.Proc_SelectPromotion_ByID
SELECT * FROM Promotion WHERE PromotionID = @PromotionID;

-- dbo.Proc_GetAllWeighItemByStatus
SELECT * FROM WeighItem WHERE Status = @Status ORDER BY CreatedDate;

-- dbo.Proc_GetCountWeighItemForConfirmedWeighing(@IsPrintViaPC, @HasPrint)
SELECT COUNT(*) FROM WeighItem WHERE Status = 2 AND (@HasPrint = '1' OR IFNULL(ReprintID, '') = '');

-- dbo.Proc_GetCountWeighItemForNotWeigh
SELECT COUNT(*) FROM WeighItem WHERE Status = 1;

-- dbo.Proc_GetWeighItemByOrderID
SELECT * FROM WeighItem WHERE OrderID = @OrderID ORDER BY CreatedDate;

-- dbo.Proc_GetWeighItemForConfirmedAndNotSentWeighing(@IsPrintViaPC)
SELECT * FROM WeighItem WHERE Status = 2 AND IFNULL(ReprintID, '') = '' ORDER BY CreatedDate;

-- dbo.Proc_GetWeighItemForConfirmedAndSentWeighing(@IsPrintViaPC)
SELECT * FROM WeighItem WHERE Status = 2 AND IFNULL(ReprintID, '') <> '' ORDER BY CreatedDate;

-- dbo.Proc_GetWeighItemForNotWeigh
SELECT * FROM WeighItem WHERE Status = 1 ORDER BY CreatedDate;

-- dbo.Proc_SelectWeighItem_ByID
SELECT * FROM WeighItem WHERE WeighItemID = @WeighItemID;

-- dbo.Proc_GetAllTimeSlot(@BranchID)
SELECT * FROM TimeSlot WHERE IFNULL(Inactive, 0) = 0 AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) ORDER BY StartTimeAsInt;

-- dbo.Proc_GetTimeSlotByTimeSlotID
SELECT * FROM TimeSlot WHERE TimeSlotID = @TimeSlotID;

-- dbo.Proc_GetTimeSlotIsApplyNow(@BranchID)
SELECT * FROM TimeSlot WHERE IFNULL(Inactive, 0) = 0 AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) AND StartTimeAsInt <= CAST(strftime('%H%M', 'now', 'localtime') AS INTEGER) AND EndTimeAsInt >= CAST(strftime('%H%M', 'now', 'localtime') AS INTEGER) AND CASE CAST(strftime('%w', 'now', 'localtime') AS INTEGER) WHEN 0 THEN Sunday WHEN 1 THEN Monday WHEN 2 THEN Tuesday WHEN 3 THEN Wednesday WHEN 4 THEN Thursday WHEN 5 THEN Friday ELSE Saturday END = 1 ORDER BY StartTimeAsInt LIMIT 1;

-- dbo.Proc_GetTimeSlotByFromTimeBooking(@FromTime, @BranchID)
SELECT * FROM TimeSlot WHERE IFNULL(Inactive, 0) = 0 AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) AND StartTimeAsInt <= CAST(strftime('%H%M', @FromTime) AS INTEGER) AND EndTimeAsInt >= CAST(strftime('%H%M', @FromTime) AS INTEGER) ORDER BY StartTimeAsInt LIMIT 1;

-- dbo.Proc_GetTaxCodeDetailByCustomerID
SELECT * FROM TaxCodeDetail WHERE CustomerID = @CustomerID;

-- dbo.Proc_SearchCompanyByCustomerID
SELECT T.* FROM TaxCode T INNER JOIN TaxCodeDetail D ON D.TaxCodeID = T.TaxCodeID WHERE D.CustomerID = @CustomerID;

-- dbo.Proc_SearchCompanyByTaxCode
SELECT * FROM TaxCode WHERE TaxCode LIKE @TaxCode || '%';

-- dbo.Proc_SelectTaxCode
SELECT * FROM TaxCode ORDER BY CompanyName;

-- dbo.Proc_GetSynchronizeData
SELECT * FROM SynchronizeData ORDER BY CreatedDate;

-- dbo.Proc_SelectCountSyncDataByRefID
SELECT COUNT(*) FROM SynchronizeData WHERE RefID = @RefID;

-- dbo.Proc_GetForceSynchronizeTable
SELECT TableName FROM ForceSynchronizeTable;

-- dbo.Proc_DeleteAllSendKitchenHistory
DELETE FROM SendKitchenHistory;

-- dbo.Proc_DeleteSendKitchenHistoryByMaxEndTime
DELETE FROM SendKitchenHistory WHERE SendDate < @EndTime;

-- dbo.Proc_GetSendKitchenBarHistoryByIDAndSendGroupID(@RefID, @SendGroupID)
SELECT * FROM SendKitchenHistory WHERE SendGroupID = @SendGroupID ORDER BY SendDate;

-- dbo.Proc_SelectSendKitchenHistory_ByID
SELECT * FROM SendKitchenHistory WHERE SendKitchenHistoryID = @SendKitchenHistoryID;

-- dbo.Proc_GetSelfOrderDetailByMasterID
SELECT * FROM SelfOrderDetail WHERE MasterID = @MasterID;

-- dbo.Proc_GetSelfOrderMasterToConfirm
SELECT * FROM SelfOrderMaster WHERE IFNULL(MasterStatus, 0) = 0 ORDER BY OrderDate;

-- dbo.Proc_GetSelfOrderStatusBySelfOrderID
SELECT SelfOrderStatus FROM SelfOrder WHERE SelfOrderID = @SelfOrderID;

-- dbo.Proc_SelectSelfOrder_ByID
SELECT * FROM SelfOrder WHERE SelfOrderID = @SelfOrderID;

-- dbo.Proc_GetListLocationAhamove
SELECT * FROM Location WHERE Kind = 1 ORDER BY LocationName;

-- dbo.Proc_GetListProvinceCity
SELECT * FROM Location WHERE Kind = 1 ORDER BY LocationName;

-- dbo.Proc_GetListLocationByKindAndLocationID(@ParentID, @Kind)
SELECT * FROM Location WHERE Kind = @Kind AND LocationID LIKE @ParentID || '%' ORDER BY LocationName;

-- dbo.Proc_GetLocationByLocationNameAndKind
SELECT * FROM Location WHERE LocationName = @LocationName AND Kind = @Kind;

-- dbo.Proc_GetInventoryItemDetailAdditionByDescription(@BranchID, @Description)
SELECT * FROM InventoryItemDetailAddition WHERE Description = @Description AND IFNULL(IsInActive, 0) = 0;

-- dbo.Proc_GetInventoryItemDetailAdditionByInventoryItemID
SELECT * FROM InventoryItemDetailAddition WHERE InventoryItemID = @InventoryItemID AND IFNULL(IsInActive, 0) = 0 ORDER BY GroupSortOrder, Description;

-- dbo.Proc_GetInventoryItemDetailFullByInventoryItemDetailAdditionID
SELECT * FROM InventoryItemDetailAddition WHERE InventoryItemDetailAdditionID = @InventoryItemDetailAdditionID;

-- dbo.Proc_GetSourceInventoryItemIDByInventoryItemDetailAdditionID
SELECT SourceInventoryItemID FROM InventoryItemDetailAddition WHERE InventoryItemDetailAdditionID = @InventoryItemDetailAdditionID;

-- dbo.Proc_DeleteOrderChangedHistoryByMaxEndTime
DELETE FROM OrderChangedHistory WHERE ModifiedDate < @EndTime;

-- dbo.Proc_GetOrderChangedHistoryByListRefID
SELECT * FROM OrderChangedHistory WHERE instr(',' || REPLACE(@ListRefID, char(59), ',') || ',', ',' || RefID || ',') > 0;

-- dbo.Proc_GetOrderChangedHistoryByRefID
SELECT * FROM OrderChangedHistory WHERE RefID = @RefID ORDER BY ModifiedDate DESC;

-- dbo.Proc_GetDeliveryPartnerGrab
SELECT * FROM DeliveryPartner WHERE UPPER(DeliveryPartnerCode) = 'GRAB' AND IFNULL(Inactive, 0) = 0;

-- dbo.Proc_SelectDeliveryPartnerByID
SELECT * FROM DeliveryPartner WHERE DeliveryPartnerID = @DeliveryPartnerID;

-- dbo.Proc_SelectDeliveryPartnerIsActive
SELECT * FROM DeliveryPartner WHERE IFNULL(Inactive, 0) = 0 AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) ORDER BY DeliveryPartnerName;

-- dbo.Proc_SelectCustomerByMemberShipCode
SELECT * FROM Customer WHERE MemberShipCode = @MemberShipCode;

-- dbo.Proc_SelectCustomerByMemberShipID
SELECT * FROM Customer WHERE MemberShipID = @MemberShipID;

-- dbo.Proc_SelectCustomer_ByID
SELECT * FROM Customer WHERE CustomerID = @CustomerID;

-- dbo.Proc_CheckExitCommonPickList(@BranchID, @PickListType, @PickListName)
SELECT * FROM CommonPickList WHERE PickListType = @PickListType AND PickListName = @PickListName AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID);

-- dbo.Proc_GetAllCommomPickList(@BranchID, @PickListType)
SELECT * FROM CommonPickList WHERE PickListType = @PickListType AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) ORDER BY PickListName;

-- dbo.Proc_GetAllCancelInvoiceReason
SELECT * FROM CancelInvoiceReason ORDER BY CancelInvoiceName;

-- dbo.Proc_GetAllReason
SELECT * FROM Reason ORDER BY ReasonName;

-- dbo.Proc_GetAllVoucher
SELECT * FROM Voucher WHERE IFNULL(Inactive, 0) = 0 ORDER BY VoucherName;

-- dbo.Proc_GetEmployeeForListInvoice
SELECT * FROM Employee ORDER BY FullName;

-- dbo.Proc_SelectEmployeeForComboShift
SELECT * FROM Employee ORDER BY FullName;

-- dbo.Proc_GetSAInvoiceByOrderID(@OrderID, @DeviceID)
SELECT * FROM SAInvoice WHERE OrderID = @OrderID AND DeviceID = @DeviceID ORDER BY CreatedDate DESC;

-- dbo.Proc_GetSAInvoiceByOrderIDIgnoreDevice
SELECT * FROM SAInvoice WHERE OrderID = @OrderID ORDER BY CreatedDate DESC;

-- dbo.Proc_GetSAInvoiceByRefID
SELECT * FROM SAInvoice WHERE RefID = @RefID;

-- dbo.Proc_GetSAInvoiceCouponByRefID
SELECT * FROM SAInvoiceCoupon WHERE RefID = @RefID;

-- dbo.Proc_GetSAInvoiceCouponIDByListOrderID(@ListOrderID, @DeviceID)
SELECT C.* FROM SAInvoiceCoupon C INNER JOIN SAInvoice I ON I.RefID = C.RefID WHERE instr(',' || REPLACE(@ListOrderID, char(59), ',') || ',', ',' || I.OrderID || ',') > 0 AND I.DeviceID = @DeviceID;

-- dbo.Proc_GetSAInvoiceDetailByRefID
SELECT * FROM SAInvoiceDetail WHERE RefID = @RefID ORDER BY SortOrder;

-- dbo.Proc_GetSAInvoiceDetailBySAInvoice
SELECT * FROM SAInvoiceDetail WHERE RefID = @RefID ORDER BY SortOrder;

-- dbo.Proc_GetSAInvoiceExtensionByRefID
SELECT * FROM SAInvoiceExtension WHERE RefID = @RefID;

-- dbo.Proc_GetSAInvoicePaymentByRefID
SELECT * FROM SAInvoicePayment WHERE RefID = @RefID ORDER BY SortOrder;

-- dbo.Proc_GetSAInvoiceTemporaryByRefID
SELECT * FROM SAInvoiceTemporary WHERE RefID = @RefID ORDER BY Times;

-- dbo.Proc_GetSAInvoiceTemporaryTimes
SELECT IFNULL(MAX(Times), 0) FROM SAInvoiceTemporary WHERE RefID = @RefID;

-- dbo.Proc_GetSAVATInfoByRefID
SELECT * FROM SAVATInfo WHERE RefID = @RefID;

-- dbo.Proc_GetListSAInvoice(@BranchID, @FromDate, @ToDate, @Sort, @Keyword)
SELECT * FROM SAInvoice WHERE date(OrderDate) >= date(@FromDate) AND date(OrderDate) <= date(@ToDate) AND (IFNULL(@Keyword, '') = '' OR RefNo LIKE '%' || @Keyword || '%' OR TableName LIKE '%' || @Keyword || '%') ORDER BY CASE WHEN @Sort = '1' THEN OrderDate END ASC, OrderDate DESC;

-- dbo.Proc_GetAllSAInvoiceByShiftRecordID(@ShiftRecordID, @UserID)
SELECT * FROM SAInvoice WHERE ShiftRecordID = @ShiftRecordID ORDER BY OrderDate DESC;

-- dbo.Proc_GetAllSAInvoiceByByShiftRecordForPhone(@ShiftRecordID, @UserID)
SELECT * FROM SAInvoice WHERE ShiftRecordID = @ShiftRecordID ORDER BY OrderDate DESC;

-- dbo.Proc_GetAllSAInvoiceByByStartTimeForPhone(@StartTime, @EmployeeID)
SELECT * FROM SAInvoice WHERE OrderDate >= @StartTime AND (@EmployeeID = '00000000-0000-0000-0000-000000000000' OR EmployeeID = @EmployeeID) ORDER BY OrderDate DESC;

-- dbo.Proc_GetAllSAInvoiceDetailByShiftRecordID(@ShiftRecordID, @UserID)
SELECT D.* FROM SAInvoiceDetail D INNER JOIN SAInvoice I ON I.RefID = D.RefID WHERE I.ShiftRecordID = @ShiftRecordID ORDER BY D.SortOrder;

-- dbo.Proc_GetAllSAInvoiceNotPayment
SELECT * FROM SAInvoice WHERE BranchID = @BranchID AND IFNULL(PaymentStatus, 0) = 1 AND IFNULL(CancelInvoice, 0) = 0;

-- dbo.Proc_GetAllSAInvoiceToCancel
SELECT * FROM SAInvoice WHERE ShiftRecordID = @ShiftRecordID AND IFNULL(CancelInvoice, 0) = 0 ORDER BY OrderDate DESC;

-- dbo.Proc_GetCountSAInvoiceNotPayment(@UserID)
SELECT COUNT(*) FROM SAInvoice WHERE IFNULL(PaymentStatus, 0) = 1 AND IFNULL(CancelInvoice, 0) = 0;

-- dbo.Proc_GetTotalSAInvoiceCancelInShiftRecord
SELECT COUNT(*) FROM SAInvoice WHERE ShiftRecordID = @ShiftRecordID AND IFNULL(CancelInvoice, 0) = 1;

-- dbo.Proc_GetPaidSAInvoiceByCard
SELECT I.* FROM SAInvoice I WHERE I.ShiftRecordID = @ShiftRecordID AND I.PaymentStatus = 1 AND EXISTS (SELECT 1 FROM SAInvoicePayment P WHERE P.RefID = I.RefID AND IFNULL(P.CardID, '') <> '');

-- dbo.Proc_GetCurrentShiftRecord(@UserID, @BranchID)
-- The open shift that the user opened (outside Germany its CashierID is the zero GUID) or holds as cashier.
SELECT * FROM ShiftRecord WHERE (UserID = @UserID OR CashierID = @UserID) AND BranchID = @BranchID AND EndTime IS NULL ORDER BY StartTime DESC LIMIT 1;

-- dbo.Proc_GetBeforeShiftRecord
SELECT * FROM ShiftRecord WHERE EndTime IS NOT NULL ORDER BY EndTime DESC LIMIT 1;

-- dbo.Proc_GetShiftRecordByShiftRecordID
SELECT * FROM ShiftRecord WHERE ShiftRecordID = @ShiftRecordID;

-- dbo.Proc_GetShiftRecord_ByStartTime(@StartTime, @UserID, @ShiftRecordID)
-- The shift being closed, with its name, its cashier's name, its cash, card and voucher takings from the payments of its invoices,
-- and from its own cash receipts and payments the cash of debts collected (5502), deposits taken (1014), deposits refunded (1021; positive, the close saves it negative) and other payouts,
-- and from its card receipts the card of debts collected (5507) and deposits taken (5509).
UPDATE ShiftRecord SET ShiftName = (SELECT ShiftName FROM Shift WHERE Shift.ShiftID = ShiftRecord.ShiftID), CashierPersonName = (SELECT FullName FROM Employee WHERE EmployeeID = ShiftRecord.UserID), RealMoneyAmount = (SELECT IFNULL(SUM(P.Amount), 0) FROM SAInvoicePayment P INNER JOIN SAInvoice I ON I.RefID = P.RefID WHERE I.ShiftRecordID = @ShiftRecordID AND IFNULL(I.CancelInvoice, 0) = 0 AND P.PaymentType = 1), CardMoneyAmount = (SELECT IFNULL(SUM(P.Amount), 0) FROM SAInvoicePayment P INNER JOIN SAInvoice I ON I.RefID = P.RefID WHERE I.ShiftRecordID = @ShiftRecordID AND IFNULL(I.CancelInvoice, 0) = 0 AND P.PaymentType = 2), VoucherMoneyAmount = (SELECT IFNULL(SUM(P.Amount), 0) FROM SAInvoicePayment P INNER JOIN SAInvoice I ON I.RefID = P.RefID WHERE I.ShiftRecordID = @ShiftRecordID AND IFNULL(I.CancelInvoice, 0) = 0 AND P.PaymentType = 4), DebitCashAmount = (SELECT IFNULL(SUM(TotalAmount), 0) FROM CAReceipt WHERE ShiftRecordID = @ShiftRecordID AND RefType = 5502), DepositCashAmount = (SELECT IFNULL(SUM(TotalAmount), 0) FROM CAReceipt WHERE ShiftRecordID = @ShiftRecordID AND RefType = 1014), DebitCardAmount = (SELECT IFNULL(SUM(TotalAmount), 0) FROM BADeposit WHERE ShiftRecordID = @ShiftRecordID AND RefType = 5507), DepositCardAmount = (SELECT IFNULL(SUM(TotalAmount), 0) FROM BADeposit WHERE ShiftRecordID = @ShiftRecordID AND RefType = 5509), ReturnDepositCashAmount = (SELECT IFNULL(SUM(TotalAmount), 0) FROM CAPayment WHERE ShiftRecordID = @ShiftRecordID AND RefType = 1021), CashPayoutAmount = (SELECT IFNULL(SUM(TotalAmount), 0) FROM CAPayment WHERE ShiftRecordID = @ShiftRecordID AND IFNULL(RefType, 0) <> 1021) WHERE ShiftRecordID = @ShiftRecordID;
SELECT * FROM ShiftRecord WHERE ShiftRecordID = @ShiftRecordID;

-- dbo.Proc_GetCAPaymentByShiftRecordID(@ShiftRecordID, @UserID)
SELECT RefNo, ObjectName AS Customer, Reason, TotalAmount AS Amount FROM CAPayment WHERE ShiftRecordID = @ShiftRecordID ORDER BY RefDate;

-- dbo.Proc_GetDetailRevenueByCard(@StartTime, @UserID, @ShiftRecordID)
SELECT P.CardID, IFNULL(P.CardName, P.PaymentName) AS CardName, SUM(P.Amount) AS TotalAmount, COUNT(*) AS Count FROM SAInvoicePayment P INNER JOIN SAInvoice I ON I.RefID = P.RefID WHERE I.ShiftRecordID = @ShiftRecordID AND IFNULL(I.CancelInvoice, 0) = 0 AND P.PaymentType = 2 GROUP BY P.CardID ORDER BY CardName;

-- dbo.Proc_GetDetailRevenueSaleByCard(@ShiftRecordID)
-- The shift's sales paid by card, by card.
SELECT P.CardID, IFNULL(P.CardName, P.PaymentName) AS CardName, SUM(P.Amount) AS TotalAmount, COUNT(*) AS Count FROM SAInvoicePayment P INNER JOIN SAInvoice I ON I.RefID = P.RefID WHERE I.ShiftRecordID = @ShiftRecordID AND IFNULL(I.CancelInvoice, 0) = 0 AND P.PaymentType = 2 GROUP BY P.CardID ORDER BY CardName;

-- dbo.Proc_GetDetailRevenueDebitByCard(@StartTime, @UserID)
-- The debts collected by card (5507) in the user's shift opened at the start time, by card.
SELECT D.CardID, D.CardName, SUM(D.TotalAmount) AS TotalAmount, COUNT(*) AS Count FROM BADeposit D INNER JOIN ShiftRecord S ON S.ShiftRecordID = D.ShiftRecordID WHERE (S.UserID = @UserID OR S.CashierID = @UserID) AND S.StartTime >= @StartTime AND D.RefType = 5507 GROUP BY D.CardID ORDER BY D.CardName;

-- dbo.Proc_GetDetailRevenueDepositByCard(@StartTime, @UserID)
-- The deposits taken by card (5509) in the user's shift opened at the start time, by card.
SELECT D.CardID, D.CardName, SUM(D.TotalAmount) AS TotalAmount, COUNT(*) AS Count FROM BADeposit D INNER JOIN ShiftRecord S ON S.ShiftRecordID = D.ShiftRecordID WHERE (S.UserID = @UserID OR S.CashierID = @UserID) AND S.StartTime >= @StartTime AND D.RefType = 5509 GROUP BY D.CardID ORDER BY D.CardName;

-- dbo.Proc_GetSAInvoiceDebitInShiftRecord(@ShiftRecordID)
SELECT I.RefNo, I.CustomerName AS Customer, I.Tel, SUM(P.Amount) AS Amount FROM SAInvoicePayment P INNER JOIN SAInvoice I ON I.RefID = P.RefID WHERE I.ShiftRecordID = @ShiftRecordID AND IFNULL(I.CancelInvoice, 0) = 0 AND P.PaymentType = 3 GROUP BY I.RefID ORDER BY I.RefDate;

-- dbo.Proc_GetDeliveryPartnerAmountByShiftRecord(@ShiftRecordID)
SELECT D.DeliveryPartnerName, SUM(I.TotalAmount) AS DeliveryAmountByPartner FROM SAInvoice I INNER JOIN DeliveryPartner D ON D.DeliveryPartnerID = I.DeliveryPartnerID WHERE I.ShiftRecordID = @ShiftRecordID AND IFNULL(I.CancelInvoice, 0) = 0 GROUP BY D.DeliveryPartnerID ORDER BY D.DeliveryPartnerName;

-- dbo.Proc_GetOpeningShiftRecordWithVersionR60(@EmployeeID, @BranchID)
SELECT * FROM ShiftRecord WHERE CashierID = @EmployeeID AND BranchID = @BranchID AND EndTime IS NULL;

-- dbo.Proc_GetInformationCashierPreviousByCashierID(@CashierID, @ShiftRecordID)
SELECT * FROM ShiftRecord WHERE CashierID = @CashierID AND ShiftRecordID <> @ShiftRecordID AND EndTime IS NOT NULL ORDER BY EndTime DESC LIMIT 1;

-- dbo.Proc_GetEmployeePreviousShift(@BranchID)
SELECT E.* FROM Employee E INNER JOIN ShiftRecord S ON S.CashierID = E.EmployeeID WHERE S.BranchID = @BranchID AND S.EndTime IS NOT NULL ORDER BY S.EndTime DESC LIMIT 1;

-- dbo.Proc_GetShiftRecordByCurrencyByShiftRecordID
SELECT * FROM ShiftRecordByCurrency WHERE ShiftRecordID = @ShiftRecordID;

-- dbo.Proc_CheckSendToBackEndByTableName
SELECT * FROM SynchronizeConfig WHERE TableName = @TableName;

-- dbo.Proc_DeleteNotificationWithoutISMAC
DELETE FROM Notification WHERE IFNULL(ISMACID, '') = '';

-- dbo.Proc_SelectBookingIdOfOrder
SELECT BookingID FROM [Order] WHERE OrderID = @OrderID;

-- dbo.Proc_SelectNationalLanguage
SELECT * FROM NationalLanguage ORDER BY LanguageID;

-- dbo.Proc_SelectNationalLanguage_ByID
SELECT * FROM NationalLanguage WHERE NationalLanguageID = @NationalLanguageID;

-- dbo.Proc_GetAllInventoryItemMaterial
SELECT * FROM InventoryItemMaterial;

-- dbo.Proc_GetInventoryItemMaterialByInventoryItemIDForMenu
SELECT * FROM InventoryItemMaterial WHERE InventoryItemID = @InventoryItemID;

-- dbo.Proc_GetInventoryItemAdditionByID
SELECT * FROM InventoryItemAddition WHERE InventoryItemAdditionID = @InventoryItemAdditionID;

-- dbo.Proc_SearchInventoryItemAdditionByCategoryAndKeyword(@Keyword, @CategoryID)
-- the caller (InventoryItemAdditionBusiness.searchAdditions through SQLiteInventoryItemAdditionBL) sends the wrapped search text first, then the category
SELECT * FROM InventoryItemAddition WHERE IFNULL(IsInActive, 0) = 0 AND (IFNULL(@CategoryID, '') = '' OR InventoryItemCategoryAdditionID = @CategoryID) AND Description LIKE '%' || @Keyword || '%' ORDER BY Description;

-- dbo.Proc_GetAllInventoryItemCategoryAddition
SELECT * FROM InventoryItemCategoryAddition ORDER BY SortOrder, InventoryItemCategoryAdditionName;

-- dbo.Proc_SelectBankAccount(@BranchID, @Inactive)
SELECT * FROM BankAccount WHERE (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) AND IFNULL(Inactive, 0) = CAST(@Inactive AS INTEGER) ORDER BY SortOrder;

-- dbo.Proc_SelectBankAccount_ById
SELECT * FROM BankAccount WHERE BankAccountID = @BankAccountID;

-- dbo.Proc_SelectBADeposit
SELECT * FROM BADeposit ORDER BY RefDate DESC;

-- dbo.Proc_SelectBADeposit_ByID
SELECT * FROM BADeposit WHERE RefID = @RefID;

-- dbo.Proc_SelectRoundingRules
SELECT * FROM RoundingRules ORDER BY LastValue;

-- dbo.Proc_SelectAuditingLog
SELECT * FROM AuditingLog ORDER BY LogTime;

-- dbo.Proc_GetListPrintOptionByListKey(@Language, @ListKey)
SELECT * FROM PrintOptionDetail WHERE instr('*' || @ListKey, '*' || Optionkey || '*') > 0;

-- dbo.Proc_GetPrintOptionByKitchenBarAndType(@KitchenBarID, @PrintType, @PrinterType)
SELECT * FROM PrintOption WHERE KitchenBarID = @KitchenBarID;

-- dbo.Proc_SelectVoucherCard
SELECT * FROM VoucherCard ORDER BY VoucherDate DESC;

-- dbo.Proc_SelectVoucherCard_ByID
SELECT * FROM VoucherCard WHERE VoucherCardID = @VoucherCardID;

-- dbo.Proc_GetVoucherByVoucherCode(@Code, @BranchID)
SELECT * FROM VoucherCard WHERE '-' || VoucherCardCode LIKE '%-' || @Code AND IFNULL(Inactive, 0) = 0 AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID);

-- dbo.Proc_GetVoucherByPhoneNumber(@Phone, @BranchID)
SELECT V.* FROM VoucherCard V LEFT JOIN Customer C ON C.CustomerID = V.CustomerID WHERE C.Tel = @Phone AND IFNULL(V.Inactive, 0) = 0 AND (IFNULL(V.BranchID, '') = '' OR V.BranchID = @BranchID);

-- dbo.Proc_GetAllVoucherTemporary(@BranchID)
SELECT * FROM VoucherCard WHERE IFNULL(ActiveStatus, 0) = 0 AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) ORDER BY VoucherDate DESC;

-- dbo.Proc_GetVoucherTemporaryByVoucherCode(@Code, @BranchID)
SELECT * FROM VoucherCard WHERE IFNULL(ActiveStatus, 0) = 0 AND VoucherCardCode LIKE '%' || @Code || '%' AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID);

-- dbo.Proc_GetVoucherTemporaryByVoucherCodeExactly(@Code)
SELECT * FROM VoucherCard WHERE IFNULL(ActiveStatus, 0) = 0 AND VoucherCardCode = @Code;

-- dbo.Proc_SelectVoucherCardDetailDetail
SELECT * FROM VoucherCardDetail ORDER BY UsedDate DESC;

-- dbo.Proc_SelectVoucherCardDetail_ById
SELECT * FROM VoucherCardDetail WHERE VoucherCardDetailID = @VoucherCardDetailID;

-- dbo.Proc_CountInventoryItemSalePriceByDeliveryPartnerID(@DeliveryPartnerID)
SELECT COUNT(*) FROM InventoryItemSalePriceByDeliveryPartner WHERE DeliveryPartnerID = @DeliveryPartnerID;

-- dbo.Proc_GetInventoryItemSalePriceDeliveryPartnerID(@DeliveryPartnerID)
SELECT * FROM InventoryItemSalePriceByDeliveryPartner WHERE DeliveryPartnerID = @DeliveryPartnerID;

-- dbo.Proc_GetAllInventoryItemSalePriceByTimeSlot
SELECT * FROM InventoryItemSalePriceByTimeSlot;

-- dbo.Proc_GetListInventoryItemPriceTimeByInventoryItemID(@InventoryItemID)
SELECT * FROM InventoryItemPriceByTime WHERE InventoryItemID = @InventoryItemID ORDER BY StartTimeAsInt;

-- dbo.Proc_SelectDeliveryAddress_ByID
SELECT * FROM DeliveryAddress WHERE DeliveryAddressID = @DeliveryAddressID;

-- dbo.Proc_GetDeliveryAddressDefault
SELECT * FROM DeliveryAddress WHERE CustomerID = @CustomerID ORDER BY IFNULL(IsDefault, 0) DESC LIMIT 1;

-- dbo.Proc_GetDeliveryAddressByCustomerID
SELECT * FROM DeliveryAddress WHERE CustomerID = @CustomerID ORDER BY IFNULL(IsDefault, 0) DESC;

-- dbo.Proc_GetAllMenuBookActive(@BranchID)
SELECT * FROM MenuBook ORDER BY MenuBookName;

-- dbo.Proc_GetMyNational
SELECT * FROM National LIMIT 1;

-- dbo.Proc_CheckFeatureApplyByCodeAndLang(@FeatureCode, @Language)
SELECT COUNT(*) FROM FeatureApply WHERE FeatureCode = @FeatureCode AND Language = @Language;

-- dbo.Proc_GetAllCard
SELECT * FROM Card WHERE IFNULL(Inactive, 0) = 0 ORDER BY SortOrder, CardName;

-- dbo.Proc_GetAllShift(@CashierID)
SELECT * FROM Shift ORDER BY StartTimeAsInt;

-- dbo.Proc_CurrentShift(@UserID)
SELECT * FROM Shift WHERE StartTimeAsInt <= CAST(strftime('%H', 'now', 'localtime') AS INTEGER) * 60 + CAST(strftime('%M', 'now', 'localtime') AS INTEGER) AND EndTimeAsInt >= CAST(strftime('%H', 'now', 'localtime') AS INTEGER) * 60 + CAST(strftime('%M', 'now', 'localtime') AS INTEGER) ORDER BY StartTimeAsInt LIMIT 1;

-- dbo.Proc_GetCashierByEmployeeID(@EmployeeID, @BranchID)
SELECT * FROM Cashier WHERE EmployeeID = @EmployeeID AND (IFNULL(BranchID, '') = '' OR BranchID = @BranchID) AND IFNULL(Inactive, 0) = 0;

-- dbo.Proc_GetCashierOpenForCombo(@Keyword)
SELECT * FROM Cashier WHERE IFNULL(Inactive, 0) = 0 AND (IFNULL(@Keyword, '') = '' OR CashierName LIKE '%' || @Keyword || '%' OR FullName LIKE '%' || @Keyword || '%') ORDER BY CashierName;

-- The sync's writes (ShiftDB, KitchenDB, CardDB, CashierDB) of the rows it brings down
-- dbo.Proc_InsertShift
INSERT INTO [Shift] ([StartTimeAsInt], [ShiftID], [ShiftName], [StartTime], [EndTimeAsInt]) VALUES (@StartTimeAsInt, @ShiftID, @ShiftName, @StartTime, @EndTimeAsInt);

-- dbo.Proc_UpdateShift
UPDATE [Shift] SET [StartTimeAsInt] = @StartTimeAsInt, [ShiftName] = @ShiftName, [StartTime] = @StartTime, [EndTimeAsInt] = @EndTimeAsInt WHERE [ShiftID] = @ShiftID;

-- dbo.Proc_InsertKitchen
INSERT INTO [Kitchen] ([AreaServiceID], [AreaServiceName], [BranchID], [ColorCode], [Description], [Inactive], [InventoryItemID], [KitchenDevice], [KitchenID], [KitchenName], [KitchenType], [PrintStampTime]) VALUES (@AreaServiceID, @AreaServiceName, @BranchID, @ColorCode, @Description, @Inactive, @InventoryItemID, @KitchenDevice, @KitchenID, @KitchenName, @KitchenType, @PrintStampTime);

-- dbo.Proc_UpdateKitchen
UPDATE [Kitchen] SET [AreaServiceID] = @AreaServiceID, [AreaServiceName] = @AreaServiceName, [BranchID] = @BranchID, [ColorCode] = @ColorCode, [Description] = @Description, [Inactive] = @Inactive, [InventoryItemID] = @InventoryItemID, [KitchenDevice] = @KitchenDevice, [KitchenName] = @KitchenName, [KitchenType] = @KitchenType, [PrintStampTime] = @PrintStampTime WHERE [KitchenID] = @KitchenID;

-- dbo.Proc_InsertCard
INSERT INTO [Card] ([ApplyType], [CardID], [CardName], [CardType], [Description], [Extension], [FileName], [FileResourceID], [Icon], [Inactive], [IsSystem], [SortOrder]) VALUES (@ApplyType, @CardID, @CardName, @CardType, @Description, @Extension, @FileName, @FileResourceID, @Icon, @Inactive, @IsSystem, @SortOrder);

-- dbo.Proc_UpdateCard
UPDATE [Card] SET [ApplyType] = @ApplyType, [CardName] = @CardName, [CardType] = @CardType, [Description] = @Description, [Extension] = @Extension, [FileName] = @FileName, [FileResourceID] = @FileResourceID, [Icon] = @Icon, [Inactive] = @Inactive, [IsSystem] = @IsSystem, [SortOrder] = @SortOrder WHERE [CardID] = @CardID;

-- dbo.Proc_InsertCashier
INSERT INTO [Cashier] ([BranchID], [CashierID], [CashierName], [Description], [EmployeeID], [FullName], [Inactive]) VALUES (@BranchID, @CashierID, @CashierName, @Description, @EmployeeID, @FullName, @Inactive);

-- dbo.Proc_UpdateCashier
UPDATE [Cashier] SET [BranchID] = @BranchID, [CashierName] = @CashierName, [Description] = @Description, [EmployeeID] = @EmployeeID, [FullName] = @FullName, [Inactive] = @Inactive WHERE [CashierID] = @CashierID;

-- dbo.Proc_Sync_GetSyncGroup
SELECT * FROM LastSyncTime ORDER BY GroupID;

-- dbo.Proc_UpdateLastSyncTime(@LastSyncTime, @GroupID)
INSERT OR REPLACE INTO LastSyncTime (GroupID, LastSyncTime) VALUES (@GroupID, @LastSyncTime);

-- dbo.ResetLastSyncTime
DELETE FROM LastSyncTime;

-- dbo.Proc_CheckTableIsDownload
SELECT TableName FROM SynchronizeConfig ORDER BY SortOrder;

-- dbo.Proc_CheckTableIsUpload
SELECT TableName FROM SynchronizeConfig ORDER BY SortOrder;

-- dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType(@PaymentType, @ShiftRecordID, @UserID, @HasCountCounterPayment)
SELECT I.RefNo, I.RefDate, I.CustomerName AS ObjectName, I.JournalMemo, I.Tel AS NumberPhone, P.VoucherName, P.VoucherQuantity, P.Amount FROM SAInvoicePayment P INNER JOIN SAInvoice I ON I.RefID = P.RefID WHERE I.ShiftRecordID = @ShiftRecordID AND P.PaymentType = CAST(@PaymentType AS INTEGER) AND IFNULL(I.CancelInvoice, 0) = 0 ORDER BY I.RefDate;

-- dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_5(@ShiftRecordID, @UserID)
SELECT I.RefNo, I.RefDate, I.CustomerName AS ObjectName, I.JournalMemo, P.Amount FROM SAInvoicePayment P INNER JOIN SAInvoice I ON I.RefID = P.RefID WHERE I.ShiftRecordID = @ShiftRecordID AND P.PaymentType = 5 AND IFNULL(I.CancelInvoice, 0) = 0 ORDER BY I.RefDate;

-- dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_6(@ShiftRecordID, @UserID)
SELECT I.RefNo, I.RefDate, I.CustomerName AS ObjectName, I.JournalMemo, P.Amount FROM SAInvoicePayment P INNER JOIN SAInvoice I ON I.RefID = P.RefID WHERE I.ShiftRecordID = @ShiftRecordID AND P.PaymentType = 6 AND IFNULL(I.CancelInvoice, 0) = 0 ORDER BY I.RefDate;

-- dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_Point(@ShiftRecordID, @UserID)
SELECT I.RefNo, I.RefDate, I.CustomerName AS ObjectName, I.JournalMemo, P.Amount FROM SAInvoicePayment P INNER JOIN SAInvoice I ON I.RefID = P.RefID WHERE I.ShiftRecordID = @ShiftRecordID AND P.PaymentType = 6 AND IFNULL(I.CancelInvoice, 0) = 0 ORDER BY I.RefDate;

-- dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_5502(@ShiftRecordID, @UserID)
SELECT RefNo, RefDate, ObjectName, Reason AS JournalMemo, TotalAmount AS Amount FROM CAReceipt WHERE ShiftRecordID = @ShiftRecordID AND RefType = 5502 ORDER BY RefDate;

-- dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_Debit_Transfer(@ShiftRecordID, @UserID)
SELECT RefNo, RefDate, ObjectName, Reason AS JournalMemo, TotalAmount AS Amount, BankAccountName FROM BADeposit WHERE ShiftRecordID = @ShiftRecordID AND RefType = 5503 ORDER BY RefDate;

-- dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_5507(@ShiftRecordID, @UserID)
SELECT RefNo, RefDate, ObjectName, Reason AS JournalMemo, TotalAmount AS Amount, BankAccountName FROM BADeposit WHERE ShiftRecordID = @ShiftRecordID AND RefType = 5507 ORDER BY RefDate;

-- dbo.Proc_GetReportShiftDetail_ByShiftRecord_CashPayout(@ShiftRecordID, @UserID)
SELECT RefNo, RefDate, ObjectName, Reason AS JournalMemo, TotalAmount AS Amount FROM CAPayment WHERE ShiftRecordID = @ShiftRecordID AND RefType = 5512 ORDER BY RefDate;

-- dbo.Proc_GetReportShiftDetail_ByShiftRecord_ReturnDepositDebitTransfer(@ShiftRecordID, @UserID)
SELECT RefNo, RefDate, ObjectName, Reason AS JournalMemo, TotalAmount AS Amount, BankAccountName FROM BAWithdraw WHERE ShiftRecordID = @ShiftRecordID AND RefType = 5511 ORDER BY RefDate;

-- dbo.Proc_GetReportShiftDetail_ByShiftRecord_ReturnDepositCash(@ShiftRecordID, @UserID)
SELECT RefNo, RefDate, ObjectName, Reason AS JournalMemo, TotalAmount AS Amount FROM CAPayment WHERE ShiftRecordID = @ShiftRecordID AND RefType = 1021 ORDER BY RefDate;

-- dbo.Proc_GetReportShiftDetail_ByShiftRecord_VoucherPurchaseCashAmount(@ShiftRecordID, @UserID)
SELECT RefNo, RefDate, ObjectName, Reason AS JournalMemo, TotalAmount AS Amount FROM CAReceipt WHERE ShiftRecordID = @ShiftRecordID AND RefType = 1010 ORDER BY RefDate;

-- dbo.Proc_GetReportShiftDetail_ByShiftRecord_VoucherPurchaseCardAmount(@ShiftRecordID, @UserID)
SELECT RefNo, RefDate, ObjectName, Reason AS JournalMemo, TotalAmount AS Amount, BankAccountName FROM BADeposit WHERE ShiftRecordID = @ShiftRecordID AND RefType = 5504 ORDER BY RefDate;

-- dbo.Proc_InsertDeliveryAddress(@DeliveryAddressID, @PhoneNumber, @ShippingAddress, @IsDefault, @ProvinceOrCity, @District, @WardOrCommune, @AddressFull, @CustomerID, @FullName, @Note, @Address, @WardOrCommuneName, @DistrictName, @ProvinceOrCityName, @CustomerTel)
INSERT INTO [DeliveryAddress] ([DeliveryAddressID], [PhoneNumber], [ShippingAddress], [IsDefault], [ProvinceOrCity], [District], [WardOrCommune], [AddressFull], [CustomerID], [FullName], [Note], [Address], [WardOrCommuneName], [DistrictName], [ProvinceOrCityName], [CustomerTel]) VALUES (@DeliveryAddressID, @PhoneNumber, @ShippingAddress, @IsDefault, @ProvinceOrCity, @District, @WardOrCommune, @AddressFull, @CustomerID, @FullName, @Note, @Address, @WardOrCommuneName, @DistrictName, @ProvinceOrCityName, @CustomerTel);

-- dbo.Proc_UpdateDeliveryAddress(@PhoneNumber, @ShippingAddress, @IsDefault, @ProvinceOrCity, @District, @WardOrCommune, @AddressFull, @CustomerID, @FullName, @Note, @Address, @WardOrCommuneName, @DistrictName, @ProvinceOrCityName, @CustomerTel, @DeliveryAddressID)
UPDATE [DeliveryAddress] SET [PhoneNumber] = @PhoneNumber, [ShippingAddress] = @ShippingAddress, [IsDefault] = @IsDefault, [ProvinceOrCity] = @ProvinceOrCity, [District] = @District, [WardOrCommune] = @WardOrCommune, [AddressFull] = @AddressFull, [CustomerID] = @CustomerID, [FullName] = @FullName, [Note] = @Note, [Address] = @Address, [WardOrCommuneName] = @WardOrCommuneName, [DistrictName] = @DistrictName, [ProvinceOrCityName] = @ProvinceOrCityName, [CustomerTel] = @CustomerTel WHERE [DeliveryAddressID] = @DeliveryAddressID;

-- dbo.Proc_DeleteDeliveryAddress(@DeliveryAddressID)
DELETE FROM [DeliveryAddress] WHERE [DeliveryAddressID] = @DeliveryAddressID;

-- The event-sourcing database's events (EventDB, eventsourcing.sql)
-- dbo.Proc_InsertEvent
INSERT INTO [Event] ([AggregateData], [AggregateID], [AggregateName], [AggregateNo], [AggregateType], [CreatedDate], [EventID], [EventName], [EventType], [UserCode], [UserName]) VALUES (@AggregateData, @AggregateID, @AggregateName, @AggregateNo, @AggregateType, @CreatedDate, @EventID, @EventName, @EventType, @UserCode, @UserName);

-- dbo.Proc_UpdateEvent
UPDATE [Event] SET [AggregateData] = @AggregateData, [AggregateID] = @AggregateID, [AggregateName] = @AggregateName, [AggregateNo] = @AggregateNo, [AggregateType] = @AggregateType, [CreatedDate] = @CreatedDate, [EventName] = @EventName, [EventType] = @EventType, [UserCode] = @UserCode, [UserName] = @UserName WHERE [EventID] = @EventID;

-- dbo.Proc_DeleteEvent
DELETE FROM [Event] WHERE [EventID] = @EventID;

-- Customer lookups of the order screens (SQLiteCustomerBL)
-- dbo.SelectCustomerByID
SELECT * FROM Customer WHERE CustomerID = @CustomerID;

-- dbo.SelectCustomerByCardNo
SELECT * FROM Customer WHERE MemberCardNo = @CardNo;

-- dbo.SelectCustomerByTel
SELECT * FROM Customer WHERE Tel = @Tel;

-- dbo.SelectCustomerByNormalizeTel
SELECT * FROM Customer WHERE NormalizedTel = @NormalizedTel;

-- dbo.SelectCustomerByNormalizePhoneNumber
SELECT * FROM Customer WHERE NormalizedTel LIKE '%' || @PhoneNumber || '%' ORDER BY CustomerName;

-- dbo.SelectCustomerByNameOrCodeOrPhoneNumber
SELECT * FROM Customer WHERE CustomerName LIKE '%' || @Keyword || '%' OR CustomerNameNoUnicodeTemp LIKE '%' || @Keyword || '%' OR CustomerCode LIKE '%' || @Keyword || '%' OR Tel LIKE '%' || @Keyword || '%' ORDER BY CustomerName;

-- dbo.HasCustomerIsMembership
SELECT COUNT(*) FROM Customer WHERE IFNULL(MemberShipCode, '') <> '';

-- The order's invoice (SQLiteSAInvoiceBL)
-- dbo.CheckExistsSAInvoiceByOrderID
SELECT COUNT(*) FROM SAInvoice WHERE OrderID = @OrderID;

-- dbo.UpdateIsRefreshSAInvoiceForSAInvoice
UPDATE SAInvoice SET IsRefreshSAInvoice = 1 WHERE RefID = @RefID;

-- The details of a cash payment (SQLiteCAPaymentDetailBL)
-- dbo.Proc_DeleteCAPaymentDetailByRefID
DELETE FROM CAPaymentDetail WHERE RefID = @RefID;
